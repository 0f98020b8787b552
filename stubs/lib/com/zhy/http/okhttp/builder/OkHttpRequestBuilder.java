/*
 * Small replacement for okhttputils' OkHttpRequestBuilder (com.zhy.http.okhttp), written for this
 * project from its callers (net/HttpUtils): the url, tag and form/query parameters of a request.
 */
package com.zhy.http.okhttp.builder;

import android.support.annotation.Nullable;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** Adds the parameters (a null map adds none); a null value is sent as an empty string. */
    @SuppressWarnings("unchecked")
    public T params(@Nullable Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    this.params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        return (T) this;
    }

    /** Builds the OkHttp request; throws IllegalArgumentException for a URL OkHttp cannot use. */
    protected abstract Request createRequest();

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Used by RequestCall. */
    public Request buildRequest() {
        return createRequest();
    }

    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }
}
