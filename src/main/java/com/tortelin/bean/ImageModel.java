/*
 * Holds one image's id, file path, bucket name and take date, plus a selection flag.
 */
package com.tortelin.bean;

public class ImageModel {
    public String id = "";
    public String path = "";
    public String bucketName = "";
    public long takeDate = 0;

    public boolean isChecked = false;

    /**
     * The constructor sets every field except isChecked, which always starts false.
     */
    public ImageModel(String id, String path, String bucketName, long takeDate) {
        this.id = id;
        this.path = path;
        this.bucketName = bucketName;
        this.takeDate = takeDate;
    }
}
