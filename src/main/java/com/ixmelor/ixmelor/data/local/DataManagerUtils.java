/*
 * Measures and empties a cache folder by walking its tree recursively. getCacheSize turns the byte
 * total into text, and a folder that cannot be listed counts as empty in both walks.
 */
package com.ixmelor.ixmelor.data.local;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理
 */
public class DataManagerUtils {

    /**
     * The size of everything under dir, e.g. "0B", "12.50KB", "3.20MB".
     */
    public static String getCacheSize(File dir) throws Exception {
        return getFormatSize(getFolderSize(dir));
    }

    /**
     * The total bytes of the files under dir, subfolders included.
     */
    public static long getFolderSize(File dir) throws Exception {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be read.
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getFolderSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything under dir; dir itself stays.
     */
    public static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first, because File.delete removes only an empty folder.
                deleteAll(file);
            }
            file.delete();
        }
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // unit starts at -1, so the first division lands on KB; 5,242,880 bytes divides twice to
        // 5.00MB, and anything past GB stays in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
