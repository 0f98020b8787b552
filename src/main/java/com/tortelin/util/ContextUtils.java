package com.tortelin.util;

import android.content.Intent;
import android.net.Uri;

import com.tortelin.app.YdjyApplication;

/**
 * Context 相关工具类
 */
public class ContextUtils {

    /**
     * Opens the url in a browser, which downloads it.
     */
    public static void switchToBrowserDownload(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            YdjyApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            L.e(e);
        }
    }
}
