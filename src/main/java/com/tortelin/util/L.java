/*
 * Wraps android.util.Log so that it prints only when Config.buildType is DEBUG. Overloads without
 * a tag use TAG, and the Throwable overloads log the exception's message together with its stack
 * trace.
 */
package com.tortelin.util;

import android.util.Log;

import com.tortelin.config.Config;

/**
 * 日志工具类: prints only in a debug build.
 */
public class L {
    private static final String TAG = "Ydjy";

    public static boolean isPrintLog() {
        return Config.buildType == Config.BuildType.DEBUG;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        if (isPrintLog()) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isPrintLog()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        e(TAG, e);
    }

    public static void e(String tag, Throwable e) {
        // A null Throwable is logged with an empty message; a Throwable with a null message is
        // logged as "null".
        e(tag, e == null ? "" : e.getMessage(), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (isPrintLog()) Log.e(tag, String.valueOf(msg), e);
    }
}
