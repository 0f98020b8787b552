package com.tortelin.util;

import android.support.annotation.Nullable;

import com.tortelin.model.AdvertisementConfig;

/**
 * The advertisement config lives in preferences as JSON under SP_KEY_ADVERTISEMENT_CONFIG.
 */
public class AdConfigStore {
    public static final String SP_KEY_ADVERTISEMENT_CONFIG = "SP_KEY_ADVERTISEMENT_CONFIG";

    /**
     * Null when nothing is stored or the JSON does not parse.
     */
    @Nullable
    public static AdvertisementConfig getAdvertisementConfig() {
        return SpMethod.getSPCache(SP_KEY_ADVERTISEMENT_CONFIG, AdvertisementConfig.class);
    }
}
