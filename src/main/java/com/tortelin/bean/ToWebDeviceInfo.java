/*
 * App and device fields only, filled the same way as in ToWebAllInfo: fixed app and platform
 * names, the version from PacketUtils and the SDK level as text.
 */
package com.tortelin.bean;

import android.os.Build;

import com.tortelin.util.PacketUtils;

public class ToWebDeviceInfo {
    public String appName = "teacher";
    public String appVersion = PacketUtils.getVersionName();
    public String dev = "android";
    public String sysVersion = "" + Build.VERSION.SDK_INT;
}
