/*
 * Response listing published posts, each with read and unread counts, text content, images and a
 * creation time.
 */
package com.tortelin.bean;

import java.util.List;

public class PublishListResponse extends ResponseBase<PublishListResponse.Data> {

    public static class Data {
        public List<Publish> records;
    }

    public static class Publish {
        public int id;
        public int readCount;
        public int unReadCount;
        public String content = "";
        public List<Image> tipsImages;
        public long createDate;
    }

    /**
     * Each image entry wraps one image string; a post holds a list of these.
     */
    public static class Image {
        public String image = "";
    }

}
