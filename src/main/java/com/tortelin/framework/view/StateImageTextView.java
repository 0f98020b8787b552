package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Text with an icon above it; the icon swaps to its pressed image while the view is pressed.
 */
public class StateImageTextView extends TextView {

    /**
     * @param textRes       the text, or 0 to set it later
     * @param normalImage   icon shown normally
     * @param pressedImage  icon shown while pressed
     */
    public StateImageTextView(Context context, @StringRes int textRes, @DrawableRes int normalImage, @DrawableRes int pressedImage) {
        super(context);
        if (textRes != 0) {
            setText(textRes);
        }
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, pressedImage));
        icon.addState(new int[0], ContextCompat.getDrawable(context, normalImage));
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }
}
