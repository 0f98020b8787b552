package com.tortelin.util;

import android.support.annotation.ColorRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本工具类
 */
public class CharSequenceUtils {

    /**
     * The text with the first occurrence of part in the colour; the plain text when part is not
     * in it.
     */
    public static CharSequence getColorText(String text, String part, @ColorRes int colorRes) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int start = StringUtils.isEmpty(part) ? -1 : spannable.toString().indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorRes)), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The text with the first occurrence of part at another size, in sp; e.g. ("90分", "分", 12)
     * shows "分" at 12sp.
     */
    public static CharSequence getDiffSizeText(String text, String part, int sizeSp) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int start = StringUtils.isEmpty(part) ? -1 : spannable.toString().indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(sizeSp)), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
