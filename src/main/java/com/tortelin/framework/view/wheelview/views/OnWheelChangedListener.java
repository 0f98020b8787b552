package com.tortelin.framework.view.wheelview.views;

/**
 * Told each time the current item of a WheelView changes, whether by setCurrentItem or while the
 * wheel is dragged or flung past an item.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
