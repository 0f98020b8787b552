/*
 * Converts sizes between sp, dp and pixels using the system display metrics, read once when the
 * class loads; each method rounds to the nearest int by adding 0.5 before truncating.
 */
package com.tortelin.util;

import android.content.res.Resources;

public class DensityUtils {
    private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    private static float densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    /**
     * sp转px
     */
    public static int sp2px(float spValue) {
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * px转sp
     */
    public static int px2sp(float pxValue){
        return  (int) (pxValue / scaledDensity + 0.5f);
    }

    public static int dp2px(float dpValue) {
        // densityDpi / 160 is the dp scale; at 480 dpi, 10dp gives (int)(30.5) = 30px.
        return (int) (dpValue * (densityDpi / 160) + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dp(float pxValue){
        return  (int) (pxValue * 160 / densityDpi + 0.5f);
    }

}
