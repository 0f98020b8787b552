/*
 * Turns an OkHttp response body into the type argument T: the body is read once as a string,
 * copied into the response's message field, returned directly when T is String, and otherwise
 * parsed with one shared Gson, logging and rethrowing parse errors.
 */
package com.tortelin.framework.http;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tortelin.util.L;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/**
 * 封装一层，解析时使用Gson，捕获解析异常
 */
public abstract class GenCallback<T> extends Callback<T> {
    private static Gson gson = new Gson();


    @Override
    @NonNull
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        saveMsgToResponse(response, string);
        // T comes from the direct superclass's type arguments, so a subclass must name a plain
        // class, e.g. new GenCallback<User>(){}.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (entityClass == String.class) {
            return (T) string;
        }
        T t;
        try {
            t = getT(string, entityClass);
        } catch (Exception e) {
            L.e("HTTP", "json error", e);
            throw e;
        }
        // Gson yields null for an empty body.
        if (t == null) {
            throw new Exception("转化对象失败");
        }
        return t;
    }

    private void saveMsgToResponse(Response response, String string) {
        try {
            Field field = response.getClass().getDeclaredField("message");
            field.setAccessible(true);
            field.set(response, string);
        } catch (Exception e) {
            L.e(e);
        }
    }

    private synchronized T getT(String string, Class<T> entityClass) {
        return gson.fromJson(string, entityClass);
    }
}
