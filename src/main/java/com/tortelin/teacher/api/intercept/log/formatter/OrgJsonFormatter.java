/*
 * Pretty-prints JSON text with org.json, after a class-path check.
 */
package com.tortelin.teacher.api.intercept.log.formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pretty-prints with org.json, indent 3.
 */
class OrgJsonFormatter extends JSONFormatter {

    /**
     * null when org.json is not on the class path.
     */
    static JSONFormatter buildIfSupported() {
        try {
            Class.forName("org.json.JSONObject");
            return new OrgJsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String format(String source) throws JSONException {
        // Trimmed first so leading whitespace does not hide a '[' array; any other text is parsed
        // as an object and throws JSONException if it is not one.
        String json = source.trim();
        if (json.startsWith("[")) {
            return new JSONArray(json).toString(3);
        }
        return new JSONObject(json).toString(3);
    }
}
