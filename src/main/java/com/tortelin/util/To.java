/*
 * Shows short toasts on the application context; the resource overload resolves its string and
 * hands it to the text overload, which picks the thread.
 */
package com.tortelin.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.tortelin.app.YdjyApplication;

/**
 * Toast 工具类: short toasts on the application context, from any thread.
 */
public class To {

    public static void s(@StringRes int resId) {
        s(YdjyApplication.getAppContext().getString(resId));
    }

    public static void s(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(YdjyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts are made on a thread with a looper, so a call from a worker thread is posted
            // to the main looper and shows a little later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(YdjyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
