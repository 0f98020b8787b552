/*
 * Pretty-prints JSON text with Gson, after a class-path check.
 */
package com.tortelin.teacher.api.intercept.log.formatter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Pretty-prints with Gson.
 */
class GsonFormatter extends JSONFormatter {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * null when Gson is not on the class path.
     */
    static JSONFormatter buildIfSupported() {
        try {
            Class.forName("com.google.gson.Gson");
            return new GsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String format(String source) {
        // Parses the text into a tree and writes it back with pretty printing, so the input's own
        // spacing is dropped.
        return gson.toJson(new JsonParser().parse(source));
    }
}
