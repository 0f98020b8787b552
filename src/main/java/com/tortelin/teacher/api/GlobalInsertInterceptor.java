/*
 * OkHttp interceptor that lets a subclass rewrite each outgoing request through insert(). The
 * chain then proceeds with the returned request, not the original one.
 */
package com.tortelin.teacher.api;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class GlobalInsertInterceptor implements Interceptor {

    public abstract Request insert(Request request);

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(insert(chain.request()));
    }
}
