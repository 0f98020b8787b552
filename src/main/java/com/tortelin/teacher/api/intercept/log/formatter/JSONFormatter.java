/*
 * Chooses one JSON formatter when the class loads and sends every formatJSON call through it,
 * returning an empty string when formatting throws.
 */
package com.tortelin.teacher.api.intercept.log.formatter;

import org.json.JSONException;

public class JSONFormatter {
    static final JSONFormatter FORMATTER = findJSONFormatter();

    public static String formatJSON(String msg) {
        try {
            return FORMATTER.format(msg);
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONFormatter findJSONFormatter() {
        // A null from buildIfSupported means that library is unavailable, so the next one is
        // tried; the base class, which formats everything to an empty string, is the last
        // fallback.
        JSONFormatter orgJsonFormatter = OrgJsonFormatter.buildIfSupported();
        if (orgJsonFormatter != null) {
            return orgJsonFormatter;
        }
        JSONFormatter gsonFormatter = GsonFormatter.buildIfSupported();

        if (gsonFormatter != null) {
            return gsonFormatter;
        }
        return new JSONFormatter();
    }

    String format(String msg) throws JSONException {
        return "";
    }
}
