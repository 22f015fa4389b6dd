package com.lorvevia.m3456.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file helpers for the players, which keep a finished proxy-cache file: the video player
 * copies it into the downloads, the audio service moves it into the music folder. Both take the
 * source file path and the destination directory; the file keeps its name there. Failures are
 * logged and reported as false, and callers check the destination file afterwards.
 */
public class FileUtils {

    /**
     * Copies srcPath into destDir (created if needed) under the same name, replacing a file of
     * that name. A half-written copy is deleted on failure.
     */
    public static boolean copy(String srcPath, String destDir) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File dest = new File(dir, src.getName());
        if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            out = null;
            dest.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Moves srcPath into destDir under the same name: a rename when both are on the same file
     * system, otherwise a copy followed by deleting the source.
     */
    public static boolean moveFile(String srcPath, String destDir) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File dest = new File(dir, src.getName());
        if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
            return true;
        }
        if (dest.exists()) {
            dest.delete();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        if (copy(srcPath, destDir)) {
            src.delete();
            return true;
        }
        return false;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
