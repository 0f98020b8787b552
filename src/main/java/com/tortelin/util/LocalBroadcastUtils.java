/*
 * Sends in-app broadcasts and registers or unregisters receivers through the LocalBroadcastManager
 * of the application context. Broadcasts sent this way reach only receivers registered here,
 * within this process.
 */
package com.tortelin.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tortelin.app.YdjyApplication;

/**
 * 应用内广播工具类
 */
public class LocalBroadcastUtils {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(YdjyApplication.getAppContext());
    }

    public static void sendLocalBroadcase(Intent intent) {
        // LocalBroadcastManager delivers asynchronously on the main thread, so receivers run after
        // this call returns.
        manager().sendBroadcast(intent);
    }

    /**
     * A single filter holds every given action, so one receiver is registered for all of them.
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        manager().registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        // This must be the same receiver instance that was passed to registerLocalReceiver.
        manager().unregisterReceiver(receiver);
    }
}
