/*
 * Gives static access to colors, drawables, strings and asset text through one stored application
 * Context.
 */
package com.tortelin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ResourceUtils {

    /**
     * Null until init runs. Every getter dereferences it, so init must be called first.
     */
    private static Context appContext;

    public static void init(Context mContext) {
        appContext = mContext.getApplicationContext();
    }

    public static int getColor(int resource) {
        return ContextCompat.getColor(appContext, resource);
    }

    public static Drawable getDrawable(int resource) {
        return ContextCompat.getDrawable(appContext, resource);
    }

    public static String getString(int resource) {
        return appContext.getString(resource);
    }

    /**
     * Lines are joined without separators, so "a\nb" yields "ab". Any error is swallowed, and the
     * text read so far is returned, which may be empty.
     */
    public static String getStringFromAssetsFile(String fileName) {
        StringBuilder str = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(appContext.getAssets().open(fileName)))) {
            String next = "";
            while (null != (next = br.readLine())) {
                str.append(next);
            }
        } catch (Exception e) {
        }
        return str.toString();
    }
}
