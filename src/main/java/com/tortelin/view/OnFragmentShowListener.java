/*
 * Callback interface with one no-argument method, onShow.
 */
package com.tortelin.view;

public interface OnFragmentShowListener {

    void onShow();
}
