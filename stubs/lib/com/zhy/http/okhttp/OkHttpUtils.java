/*
 * Small replacement for the okhttputils library (com.zhy.http.okhttp), in the modified form this
 * project calls, written for this project from its callers (net/HttpUtils, manager/UpdateManager,
 * framework/http/GenCallback, ui/*). Only the members the app calls exist. It hands the work on to
 * OkHttp 3: requests run with enqueue, callbacks arrive on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {

    /** Told about every failed request, so the app can keep a record of it. */
    public interface OnSaveErrorListener {
        void onSaveError(Call call, Exception e, @Nullable Response response);
    }

    private static volatile OkHttpUtils instance;

    private volatile OkHttpClient client;
    private volatile OnSaveErrorListener onSaveErrorListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(@Nullable OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Sets the client that every later request uses (also when getInstance() ran before). */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(client);
            } else if (client != null) {
                instance.client = client;
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void setOnSaveErrorListener(@Nullable OnSaveErrorListener listener) {
        this.onSaveErrorListener = listener;
    }

    @Nullable
    public OnSaveErrorListener getOnSaveErrorListener() {
        return onSaveErrorListener;
    }

    /** Runs the task on the main thread (at once when already there). */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
