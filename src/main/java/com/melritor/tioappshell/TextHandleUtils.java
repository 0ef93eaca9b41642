package com.melritor.tioappshell;

import java.security.MessageDigest;
import java.util.Locale;

public class TextHandleUtils {
    /**
     * The 16-character form of the MD5 hex digest (its middle 16 characters), e.g. for cache file
     * names.
     */
    public static String getMD5_after16(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.substring(8, 24);
        } catch (Exception e) {
            LogUtils.ex(e);
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    public static String byte2Mib(long bytes) {
        return String.format(Locale.US, "%.2fMiB", bytes / 1048576.0);
    }
}
