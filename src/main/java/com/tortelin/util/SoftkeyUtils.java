package com.tortelin.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class SoftkeyUtils {

    /**
     * Hides the keyboard of the view that has focus in the activity.
     */
    public static void hideSoftKey(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field, puts the cursor at the end of its text and shows the keyboard.
     */
    public static void edtRequestSoftKey(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Empties the field, then focuses it with the keyboard shown.
     */
    public static void edtRequestSoftKeyClear(Context context, EditText editText) {
        editText.setText("");
        edtRequestSoftKey(context, editText);
    }
}
