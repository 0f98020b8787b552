package com.tortelin.util;

import android.content.res.Resources;
import android.os.Build;

import com.tortelin.app.YdjyApplication;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    public static boolean isOverSdkM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth() {
        return YdjyApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight() {
        return YdjyApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Status bar height in px, from the system dimen; 0 if the system has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = YdjyApplication.getAppContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
