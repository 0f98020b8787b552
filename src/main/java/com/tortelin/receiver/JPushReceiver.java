/*
 * Handles broadcasts from the push SDK. It logs each intent's extras, and when the user opens a
 * notification it reads the JSON extra; for contentType apns_activity it opens the given URL in a
 * web page. The page is started from the main activity held by ActivityManager, so nothing opens
 * if that activity is gone. Any parsing problem is caught and only logged.
 */
package com.tortelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.tortelin.MainActivity;
import com.tortelin.manager.ActivityManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored entirely, not even logged.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Every action is logged, but only a notification being opened leads to any work.
        L.i(TAG, "action:" + intent.getAction() + ", extras: " + printBundle(bundle));
        if (intent.getAction() != null) {

            if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {

                try {
                    // A missing or malformed extra, or a missing key in it, throws and lands in
                    // the catch below.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

                    String contentType = json.getString("contentType");
                    // The main activity is needed as the starting context; without it the
                    // notification is consumed with no page opened.
                    MainActivity mainActivity = ActivityManager.get().getMainActivity();
                    if (!StringUtils.isEmpty(contentType) && mainActivity != null) {
                        switch (contentType) {
                            case "apns_activity":
                                //跳转到活动页面
                                String activityUrl = json.getString("activityURL");
                                // An empty activityURL opens nothing; the page shows the web
                                // document's own title.
                                if (!StringUtils.isEmpty(activityUrl)) {
                                    BaseWebActivity.startMe(new BaseWebActivity.StartParams(mainActivity)
                                            .url(activityUrl)
                                            .useWebTitle(true));
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, so a bad payload never crashes the receiver.
                    L.e(TAG, e);
                }
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is read as an int and the connection flag as a boolean; every
            // other key is read as a string, so a non-string value prints as null.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
