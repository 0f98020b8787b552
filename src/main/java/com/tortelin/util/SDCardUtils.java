/*
 * Returns true only when the external storage state is MEDIA_MOUNTED, so a read-only mount counts
 * as not available.
 */
package com.tortelin.util;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtils {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
