/*
 * Colours the status bar on API 21 and later, either with the theme's colour or with a colour
 * passed in.
 */
package com.tortelin.framework.common;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.tortelin.R;

/**
 * 状态栏颜色 (API 21 and up; older systems keep their own status bar).
 */
public class StatusBarCompat {

    /**
     * The theme's colorPrimaryDark, as a status bar usually has.
     */
    public static void setStatusBarColor(Activity activity) {
        TypedValue typedValue = new TypedValue();
        // If the theme does not define colorPrimaryDark, the status bar is left unchanged.
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)) {
            setStatusBarColor(activity, typedValue.data);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would hide the colour, and the window must draw the system
            // bar backgrounds for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
