/*
 * Reads this app's package data from the application context's PackageManager (name, version,
 * signature hash) and hands an apk to the system installer. Failures are logged and become fixed
 * defaults: null, "", 0, -1 or false.
 */
package com.tortelin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tortelin.app.YdjyApplication;

import java.io.File;

/**
 * 应用包信息工具类
 */
public class PacketUtils {
    /**
     * getUriForFile works only with the authority of a FileProvider declared in the manifest,
     * otherwise it throws IllegalArgumentException; PhotoUtils uses the same authority.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.tortelin.fileprovider";

    public static String getPacketName() {
        return YdjyApplication.getAppContext().getPackageName();
    }

    /**
     * This app's PackageInfo, or null if the package manager cannot find it.
     */
    public static PackageInfo getPackageInfo() {
        try {
            Context context = YdjyApplication.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // This catches NameNotFoundException and anything else the lookup throws.
            L.e(e);
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Gives "" when the package info or its versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * hashCode of the first signature of the package, or -1 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getSignatureHash(String packageName) {
        try {
            PackageInfo info = YdjyApplication.getAppContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return -1;
            // Only the first signature is used; Signature.hashCode is computed from its bytes.
            return signatures[0].hashCode();
        } catch (Exception e) {
            L.e(e);
            return -1;
        }
    }

    /**
     * Hands the apk to the system installer; false when the file is missing or nothing could be
     * started.
     */
    public static boolean installApk(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) return false;
            Context context = YdjyApplication.getAppContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // When no app handles the intent, ActivityNotFoundException is caught below and false
            // is returned.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            L.e(e);
            return false;
        }
    }
}
