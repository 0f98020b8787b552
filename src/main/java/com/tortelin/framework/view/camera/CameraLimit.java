/*
 * Two shooting modes with fixed int codes: 1 pictures only, 2 video only.
 */
package com.tortelin.framework.view.camera;

/**
 * 拍摄限制：只拍照或只录像
 */
public enum CameraLimit {
    ONLY_PICTURE(1),
    ONLY_VIDEO(2);

    private final int value;

    CameraLimit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
