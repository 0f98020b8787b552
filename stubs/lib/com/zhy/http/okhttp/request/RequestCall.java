/*
 * Small replacement for okhttputils' RequestCall (com.zhy.http.okhttp), written for this project
 * from its callers (net/HttpUtils): per-request timeouts, then execute(callback), which enqueues the
 * request on OkHttp and brings the outcome to the callback on the main thread. A call cancelled
 * through OkHttpUtils.cancelTag reports onCanceled instead of onError or onResponse.
 */
package com.zhy.http.okhttp.request;

import android.support.annotation.Nullable;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /** The okhttputils callbacks carry a request id; this project never sets one. */
    private static final int ID = 0;

    private final OkHttpRequestBuilder<?> builder;
    private long readTimeOut;
    private long connTimeOut;
    private Call call;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** Read timeout in milliseconds for this request only. */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /** Connect timeout in milliseconds for this request only. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    @Nullable
    public Call getCall() {
        return call;
    }

    /** Sends the request; a null callback still sends it and ignores the outcome. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(@Nullable Callback callback) {
        final Callback cb = callback != null ? callback : new IgnoringCallback();
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Request request;
        try {
            request = builder.buildRequest();
        } catch (RuntimeException e) {
            deliverError(utils, cb, null, e, null);
            return;
        }
        OkHttpClient client = utils.getOkHttpClient();
        if (readTimeOut > 0 || connTimeOut > 0) {
            // newBuilder() keeps the dispatcher, so cancelTag still finds this call.
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) {
                b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = b.build();
        }
        call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (c.isCanceled()) {
                    deliverCanceled(utils, cb, c, e);
                } else {
                    deliverError(utils, cb, c, e, null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        deliverCanceled(utils, cb, c, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(utils, cb, c,
                                new IOException("request failed, response code: " + response.code()), response);
                        return;
                    }
                    Object result = cb.parseNetworkResponse(response, ID);
                    deliverResult(utils, cb, c, result);
                } catch (Exception e) {
                    if (c.isCanceled()) {
                        deliverCanceled(utils, cb, c, e);
                    } else {
                        deliverError(utils, cb, c, e, response);
                    }
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliverResult(final OkHttpUtils utils, final Callback cb, final Call c, final Object result) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (c.isCanceled()) {
                    cb.onCanceled(c, new IOException("Canceled"), ID);
                } else {
                    try {
                        cb.onResponse(result, ID);
                    } catch (Exception e) {
                        saveError(utils, c, e, null);
                        cb.onError(c, e, ID);
                    }
                }
                cb.onAfter(ID);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static void deliverError(final OkHttpUtils utils, final Callback cb, final Call c, final Exception e,
                                     @Nullable final Response response) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                saveError(utils, c, e, response);
                cb.onError(c, e, ID);
                cb.onAfter(ID);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static void deliverCanceled(final OkHttpUtils utils, final Callback cb, final Call c, final Exception e) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onCanceled(c, e, ID);
                cb.onAfter(ID);
            }
        });
    }

    private static void saveError(OkHttpUtils utils, Call c, Exception e, @Nullable Response response) {
        OkHttpUtils.OnSaveErrorListener listener = utils.getOnSaveErrorListener();
        if (listener == null) {
            return;
        }
        try {
            listener.onSaveError(c, e, response);
        } catch (RuntimeException ignored) {
            // keeping the record must never stop the callback from hearing about the error
        }
    }

    /** Stands in for a null callback: the body is dropped and nothing is reported. */
    private static final class IgnoringCallback extends Callback<Object> {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    }
}
