/*
 * Computes MD5 digests of strings, byte arrays and streams with java.security.MessageDigest, and
 * turns digest bytes into lower-case hex. The byte helpers return null when MD5 is unavailable,
 * while the stream helpers pass that error and read errors to the caller.
 */
package com.lorvevia.m3456.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类。
 */

public class Md5Utils {

    private static final String TAG = Md5Utils.class.getSimpleName();

    /**
     * Each call returns a new MessageDigest, so no digest state is shared between calls.
     */
    public static MessageDigest getDigest(String algo) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algo);
    }

    /**
     * 对字符串进行MD5加密。
     */
    public static byte[] md5OfString(String s) {
        // getBytes uses the platform default charset, so non-ASCII text hashes according to that
        // charset, and a null string throws.
        return md5OfBytes(s.getBytes());
    }

    /**
     * 对字节数组进行MD5加密。
     */
    public static byte[] md5OfBytes(byte[] bytes) {
        byte[] md5 = null;
        try {
            MessageDigest digest = getDigest("MD5");
            digest.update(bytes);
            md5 = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Lower-case hex of the bytes, two digits each (a 16-byte MD5 gives 32 characters); null for
     * null, so a failed digest stays null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting a negative byte keeps its sign, so the mask keeps only four bits. For 0xAB
            // (-85), the high nibble is (-85 >> 4) & 0xF = 10, giving 'a', and the low nibble 11
            // gives 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * 对流进行MD5加密。
     *
     * @param s 需要被加密的流
     * @return 返回MD5值
     */
    public static byte[] md5OfStream(InputStream s) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = Md5Utils.getDigest("MD5");
        digest = updateDigest(digest, s);
        return digest.digest();
    }

    /**
     * MD5消化
     *
     * @param digest 一个消息消化对象
     * @param stream 输入流
     * @throws IOException
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream stream) throws IOException {
        byte[] bytes = new byte[1024];
        // Reads 1024-byte chunks until read returns -1 and feeds in only the len bytes actually
        // read. The stream is left open, at its end, for the caller.
        for (int len = stream.read(bytes, 0, bytes.length); len > -1; len = stream.read(bytes, 0, bytes.length)) {
            digest.update(bytes, 0, len);
        }
        return digest;
    }
}
