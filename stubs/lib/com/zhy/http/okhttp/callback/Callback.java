/*
 * Small replacement for okhttputils' Callback (com.zhy.http.okhttp), in the modified form this
 * project calls, written for this project from its callers (net/HttpUtils, framework/http/
 * GenCallback, manager/UpdateManager, ui/*). parseNetworkResponse runs on OkHttp's worker thread;
 * onResponse, onError, onCanceled and onAfter run on the main thread, onAfter last in every case.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a successful (2xx) response into the result; a throw reports onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The request failed; call and e may be null when the app reports a failure itself. */
    public abstract void onError(Call call, Exception e, int id);

    /** A throw from here is reported to onError. */
    public abstract void onResponse(T response, int id) throws Exception;

    /** The call was cancelled (OkHttpUtils.cancelTag); neither onError nor onResponse follows. */
    public void onCanceled(Call call, Exception e, int id) {
    }

    /** Runs after onResponse, onError or onCanceled. */
    public void onAfter(int id) {
    }
}
