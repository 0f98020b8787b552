/*
 * Response describing one media file by its type, URL, a begin and end period, and a save path.
 */
package com.tortelin.bean;

public class MediaGuideResponse extends ResponseBase<MediaGuideResponse.Data> {

    public static class Data {
        /**
         * fileType defaults to MEDIA_TYPE_IMAGE, so an instance starts as an image (1) until
         * another value is assigned.
         */
        public int fileType = MEDIA_TYPE_IMAGE;
        public String fileUrl = "";
        public long periodBeginDate = 0;
        public long periodEndDate = 0;
        public String fileSavePath = "";
    }

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

}
