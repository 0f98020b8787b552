/*
 * Builds an Intent by chaining extras and flags onto one instance created by the constructor;
 * build returns that same Intent.
 */
package com.tortelin.framework.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class IntentBuilder {
    Intent intent;

    /**
     * Creates no Intent; only the other constructors set the one that flag, put and build use.
     */
    public IntentBuilder() {
    }

    public IntentBuilder(Context context, Class<?> cls) {
        intent = new Intent(context, cls);
    }

    public IntentBuilder(String action) {
        this.intent = new Intent(action);
    }

    public IntentBuilder flag(int flag) {
        // setFlags replaces earlier flags, so combine them with | into one call.
        intent.setFlags(flag);
        return this;
    }

    public IntentBuilder put(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(Bundle extras) {
        intent.putExtras(extras);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
