/*
 * Creates a fresh OkHttp builder on each call, with 5-second connect, read and write timeouts and
 * a new TeacherGlobalHeaderInterceptor, so each caller can add its own interceptors.
 */
package com.tortelin.teacher.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpSetting {

    public static OkHttpClient.Builder getClientBuilder() {
        return new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                   .readTimeout(5, TimeUnit.SECONDS)
                   .writeTimeout(5, TimeUnit.SECONDS)
                   .addInterceptor(new TeacherGlobalHeaderInterceptor());
    }
}
