package com.tortelin.util;

import android.graphics.Typeface;

import com.tortelin.app.YdjyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具类: fonts from assets, each loaded once.
 */
public class TypeFaceUtils {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The font file under assets, e.g. "Impact.ttf"; Typeface.DEFAULT when it cannot be loaded.
     */
    public static synchronized Typeface getTypeFace(String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(YdjyApplication.getAppContext().getAssets(), assetPath);
            } catch (Exception e) {
                L.e(e);
                return Typeface.DEFAULT;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
