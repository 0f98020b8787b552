package com.tortelin.manager;

import android.os.Build;

import com.tortelin.util.PacketUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.TimeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 错误信息管理: builds error reports with device information and keeps the latest one in sp.
 */
public class ErrorManager {
    private static final String PREFERENCE_NAME = "ERROR_INFO";
    private static final String PREFERENCE_KEY = "LAST_ERROR";
    private volatile static ErrorManager instance = null;

    private ErrorManager() {
    }

    public static ErrorManager get() {
        if (instance == null) {
            synchronized (ErrorManager.class) {
                if (instance == null) {
                    instance = new ErrorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the report, stamped with the time, as the latest error (sp file ERROR_INFO).
     */
    public void saveErrorInfo2Preference(String errorInfo) {
        SpUtils.putString(PREFERENCE_NAME, PREFERENCE_KEY,
                TimeUtils.getTimeStr(System.currentTimeMillis(), TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS) + "\n" + errorInfo);
    }

    /**
     * App version and device, in insertion order.
     */
    public Map<String, String> collectDeviceInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("versionName", PacketUtils.getVersionName());
        info.put("versionCode", String.valueOf(PacketUtils.getVersionCode()));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }

    /**
     * One "key=value" line per device entry, then the exception's stack trace with its causes.
     */
    public String getExceptionInfo(Exception e, Map<String, String> deviceInfo) {
        StringBuilder sb = new StringBuilder();
        if (deviceInfo != null) {
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        if (e != null) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            sb.append(writer.toString());
        }
        return sb.toString();
    }
}
