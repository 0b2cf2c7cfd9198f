/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and input streams, all
 * through the shared toHex encoder.
 */
package com.zalrimex.utils;

import android.text.TextUtils;

import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String toHex(byte[] data) {
        char[] c = new char[] {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder r = new StringBuilder(32);
        for(byte b : data) {
            // Each byte gives two characters, high nibble first, and the masks keep negative bytes
            // in range; for example, byte -1 (0xFF) gives "ff" and 0x0A gives "0a".
            r.append(c[(b >> 4) & 0xF]).append(c[(b >> 0) & 0xF]);
        }
        return r.toString();
    }

    /**
     * 计算字符串md5
     */
    public static String encodeToString(String info){
        // Null or empty input returns "" without hashing; the remaining text is encoded with the
        // platform default charset.
        if(TextUtils.isEmpty(info)){
            return "";
        }
        return encodeToString(info.getBytes());
    }

    /**
     * 计算byte数组md5
     */
    public static String encodeToString(byte[] bytes){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes, 0, bytes.length);
            String md5 = toHex(digest.digest());
            return md5;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If the digest cannot be created or updated, the input bytes come back decoded as text
        // rather than as a hash.
        return new String(bytes);
    }

    /**
     * 计算输入流md5
     */
    public static String encodeToString(InputStream is) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte buffer[] = new byte[1024];
            int len;
            // Reading stops at end of stream (-1) and also on a zero-length read. The stream is
            // not closed here, so the caller keeps ownership of it. On any error the result is "".
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
