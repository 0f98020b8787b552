package com.tortelin.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * View 工具类
 */
public class ViewUtils {

    /**
     * Side of a TextView for a compound drawable.
     */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Puts the drawable, at its own size, on one side of the text and clears the other sides.
     */
    public static void setTextViewDrawable(TextView textView, @DrawableRes int drawableRes, Direction direction) {
        Drawable drawable = ResourceUtils.getDrawable(drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(direction == Direction.LEFT ? drawable : null,
                direction == Direction.TOP ? drawable : null,
                direction == Direction.RIGHT ? drawable : null,
                direction == Direction.BOTTOM ? drawable : null);
    }

    /**
     * Sets the height to the view's laid-out width times ratio, e.g. width 400 and 0.75 give 300.
     * Nothing changes while the width is 0.
     */
    public static void setViewHeightBaseOnWidth(View view, float ratio) {
        int width = view.getWidth();
        if (width == 0) return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (width * ratio);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Dims the activity's window behind a popup (alpha 0.5), or restores it (alpha 1).
     */
    public static void setBackgroundDark(Activity activity, boolean dark) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dark ? 0.5f : 1f;
        activity.getWindow().setAttributes(lp);
    }
}
