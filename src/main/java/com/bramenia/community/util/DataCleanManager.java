/*
 * Sums and clears the files under the internal and external cache folders. Both public methods
 * walk the same two folders from cacheDirs and recurse through subfolders. The size is added up in
 * bytes and then turned into text by formatSize.
 */
package com.bramenia.community.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class DataCleanManager {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        return formatSize(size);
    }

    /**
     * Deletes what the cache folders hold; the folders stay.
     */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            // getExternalCacheDir gives null when external storage is not available, and listFiles
            // gives null for a folder it can't read, so both cases are skipped.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File file) {
        // A null here is the missing external folder, which counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children are deleted first, because File.delete does not remove a folder that still
        // holds files; a failed delete is not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * "0.0Byte" below 1 KB, else two decimals at most in the largest fitting unit: "12.34KB",
     * "1.5MB".
     */
    private static String formatSize(double size) {
        if (size < 1024) {
            // The long arrives as a double, so 512 bytes gives "512.0Byte".
            return size + "Byte";
        }
        int unit = -1;
        // Example: 1536 bytes divides once to 1.5, so unit 0 gives "1.5KB". The loop stops at TB,
        // so larger sizes stay in TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
                .toPlainString() + UNITS[unit];
    }
}
