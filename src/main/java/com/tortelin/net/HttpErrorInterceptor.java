/*
 * Watches each HTTP response passing through the client and, when the server answers 401 while a
 * user is logged in, asks the user on the main thread to log in again. One static timestamp,
 * shared by all instances, limits the prompt to one per five seconds. The compare-and-set lets
 * only one of several concurrent 401 responses claim that slot. The response itself is returned
 * unchanged, so callers still receive the 401.
 */
package com.tortelin.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.tortelin.app.YdjyApplication;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.ui.LoginActivity;
import com.tortelin.view.dialog.AlertDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络请求拦截
 */
public class HttpErrorInterceptor implements Interceptor {
    /**
     * Static so the limit spans every interceptor instance the client may hold; it starts at 0, so
     * the first 401 after launch always passes the time check.
     */
    private static final AtomicLong lastShowReloginDialogTime = new AtomicLong(); //最后一次显示重新登录弹窗的时间（ms）
    private final long MIN_RELOGIN_DIALOG_SHOW_SPACE = 5 * 1000; //最小的显示登录弹窗的时间间隔（ms）

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Response response = chain.proceed(chain.request());
            final long currentTimeMils = System.currentTimeMillis();
            // Read once so the compare-and-set below succeeds only if no other thread moved the
            // timestamp in between. For example, with last=1000 and now=7000 the gap 6000 exceeds
            // 5000 and the prompt is claimed; a second 401 at 9000 sees a gap of 2000 and is
            // skipped.
            final long lastTimeMils = lastShowReloginDialogTime.get();
            // 401登录过期，需要重新登录
            if (response.code() == 401 && AcM.get().isLogin() && currentTimeMils - lastTimeMils > MIN_RELOGIN_DIALOG_SHOW_SPACE
                    && lastShowReloginDialogTime.compareAndSet(lastTimeMils, currentTimeMils)) {
                // Interceptors run on the HTTP client's worker thread, so the dialog is posted to
                // the application's main looper.
                new Handler(YdjyApplication.getAppContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = ActivityManager.get().getTopActivity();
                        // No prompt when there is no top activity, when it is finishing, or when
                        // the login screen is already showing; the screen is matched by its simple
                        // class name.
                        if (activity != null && !activity.isFinishing() && !activity.getClass().getSimpleName().equals("LoginActivity")) {
                            // A failure while showing the dialog is swallowed; the timestamp is
                            // already updated, so no new prompt appears for five seconds.
                            try {
                                new AlertDialog(activity).setMsg("您的登录状态已过期，请重新登录")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Clears the login state, opens the login screen
                                                // from the current activity, then closes the
                                                // activities tracked by the manager.
                                                AcM.get().loginOut();
                                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                                ActivityManager.get().finishAllActivity();
                                            }
                                        }).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });

            }
            return response;
        } catch (IOException e) {
            throw e;
        }
    }
}
