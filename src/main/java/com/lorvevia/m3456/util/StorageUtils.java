/*
 * Chooses where cached media is stored, measures free space and sizes, and removes stale
 * downloads. getCacheDirPath picks a directory on the primary or secondary volume. On KitKat and
 * later it uses getExternalFilesDirs; before that it uses reflective StorageManager volume paths.
 * It then falls back to the Movies external files directory and finally to the internal files
 * directory. cleanExpiredDownloads resolves the same directories to delete files whose Hawk-stored
 * creation time is older than thirteen days, together with matching download records in the local
 * database. getStoragePaths feeds hasMultipleStorage, whose answer is cached for the life of the
 * process.
 */
package com.lorvevia.m3456.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorvevia.AppContext;
import com.lorvevia.AppSettings;
import com.lorvevia.m3456.data.LocalDatabaseHelper;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class StorageUtils {

    /**
     * Read once when the class loads and used to choose between API paths.
     */
    private static int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Stays null until the first hasMultipleStorage call, then keeps that answer even if volumes
     * change later.
     */
    private static Boolean multiStorageCache = null;
    /**
     * One decimal place, used by formatSize.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("0.0");

    /**
     * True when getStoragePaths finds more than one storage root.
     */
    public static boolean hasMultipleStorage() {
        if (multiStorageCache == null) {
            List<String> storagePaths = getStoragePaths();
            if (storagePaths.size() > 1) {
                multiStorageCache = true;
            } else {
                multiStorageCache = false;
            }
        }
        return multiStorageCache;
    }

    public static String getCacheDirPath(Context context, String dirName){
        return getCacheDirPath(context, dirName, null);
    }

    /**
     * secondary null follows the user's SD-card setting, true prefers the second volume, and false
     * uses the first. If the chosen path is empty or mkdirs fails, the Movies fallback is tried.
     * If that is still empty, the internal files directory is used.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getCacheDirPath(Context context, String dirName, Boolean secondary) {

        String dirPath = null;
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            dirPath = getExternalFilesDirPath(context, dirPath, dirName, secondary);
        } else {
            dirPath = getVolumeDirPath(context, dirPath, dirName, secondary);
        }
        boolean success = true;

        // The directory is created only when missing. A failed mkdirs sends even a non-empty path
        // to the fallback.
        if (!TextUtils.isEmpty(dirPath)) {
            File targetDir = new File(dirPath);
            if (!targetDir.exists()) {
                success = targetDir.mkdirs();
            }
        }
        if (!success || TextUtils.isEmpty(dirPath)) {
            dirPath = getMoviesFallbackPath(context, dirPath);
        }
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = context.getFilesDir().getPath();
        }
        return dirPath;
    }

    /**
     * Returns the Movies external files directory when external storage is mounted. When it is not
     * mounted, dirPath comes back unchanged. If the lookup throws, for example on a null
     * directory, the result is null.
     */
    @Nullable
    private static String getMoviesFallbackPath(Context context, String dirPath) {
        // fallback
        if (isExternalStorageMounted()) {
            try {
                File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                dirPath = cacheDir.getPath();
            } catch (Exception e) {
                dirPath = null;
                e.printStackTrace();
            }
        }
        return dirPath;
    }

    /**
     * getExternalFilesDirs returns one entry per volume, primary first; the second entry can be
     * null when that volume is unavailable. Any exception gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getExternalFilesDirPath(Context context, String dirPath, String dirName, Boolean secondary) {
        try {
            File[] cacheDirs = context.getExternalFilesDirs(dirName);
            if (cacheDirs.length >= 2 && cacheDirs[1] != null) {
                if (secondary == null) {
                    // default user choose
                    if (AppSettings.getInstance(context).isSdCardSelected()) {
                        dirPath = cacheDirs[1].toString();
                    } else {
                        dirPath = cacheDirs[0].toString();
                    }
                } else if (secondary) {
                    dirPath = cacheDirs[1].toString();
                } else {
                    dirPath = cacheDirs[0].toString();
                }
            }

            // Covers single-volume devices and a null second entry by taking the primary
            // directory.
            if (TextUtils.isEmpty(dirPath) && cacheDirs[0] != null) {
                dirPath = cacheDirs[0].toString();
            }
        } catch (Exception e) {
            dirPath = null;
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * Calls StorageManager.getVolumePaths through reflection and builds
     * "<volume>/Android/data/<package>/<dirName>". The second volume is used only when it is
     * non-null and reported mounted. Example: volumes ["/mnt/sdcard","/mnt/extsd"], secondary true
     * and extsd mounted give "/mnt/extsd/Android/data/<package>/<dirName>".
     */
    @Nullable
    private static String getVolumeDirPath(Context context, String dirPath, String dirName, Boolean secondary) {
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            String[] sdcardPath = (String[]) getVolumePaths.invoke(sm);

            if (sdcardPath.length >= 2) {
                if (secondary == null) {
                    // default user choose
                    if (sdcardPath[1] != null && isVolumeMounted(context, sdcardPath[1])
                            && AppSettings.getInstance(context).isSdCardSelected()) {
                        dirPath = sdcardPath[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dirName;
                    } else {
                        dirPath = sdcardPath[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dirName;
                    }
                } else if (sdcardPath[1] != null && isVolumeMounted(context, sdcardPath[1]) && secondary) {
                    dirPath = sdcardPath[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dirName;
                } else {
                    dirPath = sdcardPath[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dirName;
                }
            }

            // A single volume, or no path chosen (including zero volumes), uses the external
            // storage directory, or the system root when external storage is not mounted.
            if (sdcardPath.length == 1 || TextUtils.isEmpty(dirPath)) {
                String root = getStorageRoot();
                dirPath = root + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dirName;
            }
        } catch (Exception e) {
            dirPath = null;
            e.printStackTrace();
        }
        return dirPath;
    }

    private static String getStorageRoot() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return Environment.getRootDirectory().toString();
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Asks the StorageManager getVolumeState method through reflection. It returns false for a
     * null path, a failed reflective call or any state other than mounted.
     */
    public static boolean isVolumeMounted(Context context, String volumePath) {
        boolean mounted = false;
        if (volumePath == null) {
            return mounted;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            String mountedState = (String) storageManager.getClass().getMethod("getVolumeState", new Class[]{String.class}).invoke(storageManager, new Object[]{volumePath});
            if (Environment.MEDIA_MOUNTED.equals(mountedState)) {
                mounted = true;
            } else {
                mounted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mounted;
    }

    /**
     * A zero-length file is deleted first. A file with a Hawk-stored creation time older than 13 ×
     * 24 × 60 × 60 × 1000 = 1,123,200,000 ms (which fits in an int) is deleted. Its Hawk key is
     * removed only when the delete succeeds, but every database record whose local path equals the
     * file's path is removed either way. Files with no stored time read as 0 and are kept unless
     * empty.
     */
    private static void deleteExpiredFiles(File[] files, List<VideoDownloadInfo> downLoad) {
        // clear cache
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        for (File file : files) {
            // clear cache file
            if (file.length() == 0) {
                file.delete();
            }

            long createTime = Hawk.get(file.getAbsolutePath(), 0L);

            if (createTime != 0L && (System.currentTimeMillis() - createTime) > 13 * 24 * 60 * 60 * 1000) {
                boolean success = file.delete();
                if (success) {
                    Hawk.delete(file.getAbsolutePath());
                }

                if (downLoad != null && downLoad.size() > 0) {
                    for (VideoDownloadInfo info : downLoad) {
                        if (file.getAbsolutePath().equals(info.getVideo_local_path())) {
                            helper.getDownloadVideosDAO().delete(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists video-cache and Movies on the secondary and primary choices, then separately expires
     * finished records from the database. Any exception, including from a directory that cannot be
     * listed, ends the rest of the pass with only a printed trace.
     */
    public static void cleanExpiredDownloads() {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> downLoad = helper.getDownloadVideosDAO().queryForAll();
            File[] downloads =
                    new File(
                            StorageUtils.getCacheDirPath(AppContext.getApplication(), "video-cache", true))
                    .listFiles();
            File[] downloadsWithOutSDCard =
                    new File(
                            StorageUtils.getCacheDirPath(AppContext.getApplication(), "video-cache", false))
                    .listFiles();
            File[] downloadsPlus = new File(getCacheDirPath(AppContext.getApplication(), "Movies", true)).listFiles();
            File[] downloadsPlusWithoutSDCard = new File(getCacheDirPath(AppContext.getApplication(), "Movies", false)).listFiles();

            // The primary directories are processed first. With one volume, the true and false
            // calls can resolve to the same directory; the repeat visit finds the Hawk keys
            // already removed and skips those files.
            deleteExpiredFiles(downloadsWithOutSDCard, downLoad);
            deleteExpiredFiles(downloadsPlusWithoutSDCard, downLoad);
            deleteExpiredFiles(downloads, downLoad);
            deleteExpiredFiles(downloadsPlus, downLoad);

            if (downLoad != null && !downLoad.isEmpty()) {
                for (VideoDownloadInfo info : downLoad) {
                    if (info.is_finished()) {
                        String video_local_path = info.getVideo_local_path();
                        // Only finished records with source 2 expire here, judged by update time
                        // over the same 13-day span; the record is deleted before its file.
                        if (info.getSource() == 2) {
                            if (System.currentTimeMillis() - info.getUpdateTime() > 13 * 24 * 60 * 60 * 1000) {
                                helper.getDownloadVideosDAO().delete(info);
                                File file=new File(video_local_path);
                                file.delete();
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getAvailableSpace(Context context, String dirName) {
        return getAvailableSpace(context, dirName, null);
    }

    /**
     * Cuts the path at "/Android/data" to stat the volume root, e.g.
     * "/storage/emulated/0/Android/data/pkg/Movies" becomes "/storage/emulated/0". It returns
     * block size × available blocks, or 0 on failure.
     */
    public static long getAvailableSpace(Context context, String dirName, Boolean secondary) {
        long availableBytes = 0;
        try {
            String cacheDir = getCacheDirPath(context, dirName, secondary);
            int dataIndex = cacheDir.indexOf("/Android/data");
            String filePath = dataIndex >= 0 ? cacheDir.substring(0, dataIndex) : cacheDir;
            StatFs statFs = new StatFs(filePath);
            if (filePath == null) {
                filePath = Environment.getExternalStorageDirectory().getPath();
                statFs = new StatFs(filePath);
            }

            long size = statFs.getBlockSize();
            long count = statFs.getAvailableBlocks();
            availableBytes = size * count;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    /**
     * Adds only the lengths of direct children, so subdirectory contents are not counted. A
     * non-directory path returns its own length, which is 0 when it does not exist. An exception
     * returns the sum reached so far.
     */
    public static long getDirSize(Context context, String fromDirPath) {
        long dirSize = 0;
        try {
            File dirFile = new File(fromDirPath);
            if (!dirFile.isDirectory()) {
                return dirFile.length();
            }
            File[] files = dirFile.listFiles();
            for (File file : files) {
                dirSize += file.length();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * Builds "download" plus the title's hashCode, which can be negative, e.g. "download-12345".
     * Equal titles share a name, and null gives null.
     */
    public static String getDownloadDirName(String albumTitle) {
        if (albumTitle != null) {
            return "download" + String.valueOf(albumTitle.hashCode());
        } else {

            return null;
        }
    }


    /**
     * Requires an existing, readable directory. A null listFiles result throws, which
     * getStoragePaths catches.
     */
    public static boolean isReadableDir(String dirPath) {

        File root = new File(dirPath);

        return root.isDirectory() && root.canRead() && root.listFiles().length >= 0;
    }

    /**
     * On KitKat and later, adds each non-null external files directory, in canonical form when
     * that differs. It then reads "dev_mount" lines from vold.fstab and takes the third
     * space-separated field as the mount point. Example: "dev_mount sdcard /mnt/sdcard auto ..."
     * gives "/mnt/sdcard". The field is cut at ':', usb entries are skipped, and only readable new
     * paths are added.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<String> getStoragePaths() {
        List<String> roots = new ArrayList<String>();

        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            File[] cacheDirs = AppContext.getApplication().getExternalFilesDirs(null);
            for (File dir : cacheDirs) {
                if (dir != null) {
                    try {
                        if (!dir.getAbsolutePath().equals(dir.getCanonicalPath())) {
                            roots.add(dir.getCanonicalPath());
                        } else {
                            roots.add(dir.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        roots.add(dir.getAbsolutePath());
                    }
                }
            }
        }

        Scanner scanner = null;
        try {
            // Scan through VOLD's fstab and add any additional mount points
            scanner = new Scanner(new File("/system/etc/vold.fstab"));

            while (scanner.hasNext()) {

                String line = scanner.nextLine();

                if (line.startsWith("dev_mount")) {
                    String[] pieces = line.split(" ");
                    String element = pieces[2];

                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }

                    if (element.contains("usb")) {
                        continue;
                    }

                    // don't add the default vold path
                    // it's already in the list.
                    if (!roots.contains(element) && isReadableDir(element)) {
                        roots.add(element);
                    }
                }
            }
        } catch (Exception e) {
            // swallow - don't care
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return roots;
    }

    public static long getMoviesAvailableSpace() {
        return getAvailableSpace(
                AppContext.getApplication(),
                StorageUtils.getCacheDirPath(AppContext.getApplication(), "Movies"));
    }

    /**
     * Sums the top-level file sizes of the Movies and Musics cache directories.
     */
    public static long getMediaCacheSize() {
        return getDirSize(AppContext.getApplication(), StorageUtils.getCacheDirPath(AppContext.getApplication(), "Movies"))
                + getDirSize(AppContext.getApplication(), StorageUtils.getCacheDirPath(AppContext.getApplication(), "Musics"));
    }

    /**
     * Sizes up to and including 1 GiB are shown in megabytes, larger ones in gigabytes. Example:
     * 524,288,000 gives "500.0M", exactly 1 GiB gives "1024.0M", and 1,610,612,736 gives "1.5G".
     */
    public static String formatSize(long size) {
        float G = size * 1f / 1024 / 1024 / 1024;
        if (G <= 1) {
            return sizeFormat.format(size * 1f / 1024 / 1024) + "M";
        } else {
            return sizeFormat.format(G) + "G";
        }
    }
}
