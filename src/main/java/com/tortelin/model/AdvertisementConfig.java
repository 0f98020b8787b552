package com.tortelin.model;

/**
 * Stored advertisement set-up, read by AdvertisementActivity through AdConfigStore. The times are
 * epoch milliseconds; the ad shows only strictly between them.
 */
public class AdvertisementConfig {
    public Data data;

    public static class Data {
        /**
         * Local path of the downloaded image or .mp4 file.
         */
        public String fileSavePath;
        public long periodBeginDate;
        public long periodEndDate;
        /**
         * 1 image, 2 video.
         */
        public int fileType;
    }
}
