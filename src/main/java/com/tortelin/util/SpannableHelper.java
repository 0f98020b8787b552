package com.tortelin.util;

import android.widget.TextView;

public class SpannableHelper {

    /**
     * Sets text on the view with the first occurrence of part drawn at sizeSp; the rest keeps the
     * view's own size. A part not found in text leaves the text plain.
     */
    public static void applySizeSpan(String text, TextView textView, String part, int sizeSp) {
        textView.setText(CharSequenceUtils.getDiffSizeText(text, part, sizeSp));
    }
}
