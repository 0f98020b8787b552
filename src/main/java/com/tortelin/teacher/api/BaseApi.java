/*
 * Template for building a Retrofit service proxy. createService takes the base URL from host() and
 * the finished client from buildClient(), which a subclass fills from HttpSetting's builder. It
 * then adds Gson conversion and RxJava2 call adaptation before creating the interface
 * implementation.
 */
package com.tortelin.teacher.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApi<T> {

    public abstract String host();

    public abstract OkHttpClient buildClient(OkHttpClient.Builder builder);

    public T createService(Class<T> clazz) {
        return new Retrofit.Builder().baseUrl(host())
                   .client(buildClient(HttpSetting.getClientBuilder()))
                   .addConverterFactory(GsonConverterFactory.create())
                   .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                   .create(clazz);

    }
}
