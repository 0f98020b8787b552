/*
 * Deletes and measures files and whole folder trees, walking folders recursively. formetFileSize
 * adds up getSize for every argument and then formats the total with a single unit.
 */
package com.tortelin.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        // A null or missing file is a no-op.
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; the children are deleted first because
            // File.delete fails on a folder that is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Total size of the files and folders, e.g. "0B", "512B", "1.50KB", "3.20MB".
     */
    public static String formetFileSize(File... files) {
        long size = 0;
        for (File file : files) {
            size += getSize(file);
        }
        // "#.00" keeps two decimals; for example, 1536 bytes give 1536 / 1024 = 1.5, shown as
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) return 0;
        // A plain file adds its length; a folder adds the sizes of all its descendants; a null or
        // missing file adds 0.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
