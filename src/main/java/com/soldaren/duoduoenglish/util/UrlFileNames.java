package com.soldaren.duoduoenglish.util;

import java.security.MessageDigest;

/**
 * Turns a request URL into a file name for the response cache: the MD5 of the URL in hex.
 */
public class UrlFileNames {

    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("utf-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present; keep a usable name anyway.
            return String.valueOf(url.hashCode());
        }
    }
}
