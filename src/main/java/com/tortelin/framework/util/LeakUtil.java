/*
 * Clears the context field of a platform gesture-boost singleton by reflection so it stops
 * referencing a context, but only when Build.MANUFACTURER equals the one name checked.
 */
package com.tortelin.framework.util;

import android.os.Build;

import java.lang.reflect.Field;

public class LeakUtil {
    /**
     * 华为设备上清除 GestureBoostManager 持有的 mContext，避免内存泄漏
     */
    public static void fixHuaWeiLeak() {
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }
        try {
            Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManager = clazz.getDeclaredField("sGestureBoostManager");
            sGestureBoostManager.setAccessible(true);
            Object manager = sGestureBoostManager.get(clazz);
            Field mContext = clazz.getDeclaredField("mContext");
            mContext.setAccessible(true);
            if (mContext.get(manager) != null) {
                mContext.set(manager, null);
            }
        } catch (Throwable e) {
        }
    }
}
