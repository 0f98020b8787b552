/*
 * Collects request parameters fluently, storing null values as empty strings; build hands back the
 * live map itself.
 */
package com.tortelin.framework.http;

import java.util.HashMap;

public class MapBuilder {
    HashMap<String, String> params = new HashMap<>();


    public MapBuilder put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public HashMap<String, String> build() {
        return params;
    }
}
