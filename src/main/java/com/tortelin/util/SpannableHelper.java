package com.tortelin.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

public class SpannableHelper {

    /**
     * Sets text on the view with the first occurrence of part drawn at sizeSp; the rest keeps the
     * view's own size. A part not found in text leaves the text plain.
     */
    public static void applySizeSpan(String text, TextView textView, String part, int sizeSp) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
