package com.tortelin.framework.view.wheelview.views;

/**
 * Told when the user starts moving a WheelView, and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
