/*
 * Bundle of app, device, user and class data. The app version is read from PacketUtils and the OS
 * level from Build each time an instance is constructed.
 */
package com.tortelin.bean;

import android.os.Build;

import com.tortelin.util.PacketUtils;

public class ToWebAllInfo {
    public String appName = "teacher";
    public String appVersion = PacketUtils.getVersionName();
    public String dev = "android";
    /**
     * Concatenation with an empty string turns the SDK level into text; for example, 28 becomes
     * "28".
     */
    public String sysVersion = "" + Build.VERSION.SDK_INT;

    public ToWebUserInfoBean user;
    public ToWebClassListBean clzList;
}
