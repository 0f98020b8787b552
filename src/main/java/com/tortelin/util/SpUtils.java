/*
 * Reads and writes private-mode SharedPreferences through the application context. Overloads
 * without a file name use DEFAULT_FILE, and getInt, putInt and remove work only on that file.
 */
package com.tortelin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortelin.app.YdjyApplication;

/**
 * SharedPreferences 工具类: the default file, or a named one.
 */
public class SpUtils {
    private static final String DEFAULT_FILE = "ydjy_sp";

    private static SharedPreferences sp(String file) {
        // Every call goes through getSharedPreferences, which returns the same cached instance for
        // a given name.
        return YdjyApplication.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getString(DEFAULT_FILE, key, defValue);
    }

    public static String getString(String file, String key, String defValue) {
        return sp(file).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_FILE, key, value);
    }

    public static void putString(String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the call already sees the new value.
        sp(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(DEFAULT_FILE, key, defValue);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return sp(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(DEFAULT_FILE, key, value);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp(DEFAULT_FILE).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp(DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    /**
     * Only the key in the default file is removed; a key with the same name in a named file stays.
     */
    public static void remove(String key) {
        sp(DEFAULT_FILE).edit().remove(key).apply();
    }

    /**
     * Empties the whole named file.
     */
    public static void clearPreference(String file) {
        // Every key in the named file is removed; other files keep theirs, including the default
        // file unless file is "ydjy_sp".
        sp(file).edit().clear().apply();
    }
}
