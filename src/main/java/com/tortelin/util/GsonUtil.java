package com.tortelin.util;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Throws JsonSyntaxException on malformed json; null or "" gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
