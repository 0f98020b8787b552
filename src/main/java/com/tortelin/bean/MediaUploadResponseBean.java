package com.tortelin.bean;

import java.util.List;

/**
 * Answer of commonfile/upload_file.json: one entry per stored file.
 */
public class MediaUploadResponseBean extends ResponseBase<List<MediaUploadResponseBean.DataBean>> {

    public static class DataBean {
        /**
         * URL where the server serves the stored file.
         */
        private String fullPath = "";
        /**
         * Play length of an audio or video file, 0 for others.
         */
        private int playLen;

        public String getFullPath() {
            return fullPath;
        }

        public int getPlayLen() {
            return playLen;
        }
    }
}
