/*
 * Thin helpers over SpUtils storage: boolean first-run flags, and JSON-cached responses read back
 * through GsonUtil under fixed keys.
 */
package com.tortelin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.bean.MediaGuideResponse;

public class SpMethod {
    private static final String TAG = "SpMethod";

    /**
     * Defaults to true, so a key that was never written counts as the first time.
     */
    public static boolean getFirst(String key) {
        return SpUtils.getBoolean(key, true);
    }

    public static void putFirst(String key, boolean value) {
        SpUtils.putBoolean(key, value);
    }

    public static BookTypeResponse getGradeBookListData() {
        return getSPCache("2.0_booktypeData", BookTypeResponse.class);
    }

    public static EduInfoResponse getEduInfoData() {
        return getSPCache("2.0_eduinfoData", EduInfoResponse.class);
    }

    public static MediaGuideResponse getMediaGuide() {
        return getSPCache("2.0_media_guide", MediaGuideResponse.class);
    }

    /**
     * Returns null for an empty key, a missing or empty stored string, or JSON that GsonUtil fails
     * to parse. A parse error is only logged.
     */
    @Nullable
    public static <V> V getSPCache(@NonNull String key, @NonNull Class<V> clazz) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        String result = SpUtils.getString(key, "");
        if (StringUtils.isEmpty(result)) {
            return null;
        }

        V data = null;

        try {
            data = GsonUtil.fromJson(result, clazz);

        } catch (Exception e) {
            L.e(TAG, e);
        }

        return data;
    }

}
