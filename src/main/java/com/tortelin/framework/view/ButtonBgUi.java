package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.DensityUtils;

/**
 * TextView drawn as a button: a rounded background in defaultColor that turns pressedColor while
 * pressed. Set the public fields, then call updateBackground().
 */
public class ButtonBgUi extends TextView {
    private static final int DEFAULT_RADIUS_DP = 4;

    /**
     * Background colour when not pressed; green_primary at first.
     */
    public int defaultColor;
    /**
     * Background colour while pressed; 0 uses a darker defaultColor.
     */
    public int pressedColor;
    /**
     * Corner radius in px.
     */
    public int raoundRadius;

    public ButtonBgUi(Context context) {
        this(context, null);
    }

    public ButtonBgUi(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * @param defStyle a theme attribute holding the default style, or a style resource (such as
     *                 R.style.ButtonLong) whose text appearance is applied
     */
    public ButtonBgUi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, isStyleRes(context, defStyle) ? android.R.attr.textViewStyle : defStyle);
        if (isStyleRes(context, defStyle)) {
            setTextAppearance(context, defStyle);
        }
        defaultColor = ContextCompat.getColor(context, R.color.green_primary);
        raoundRadius = DensityUtils.dp2px(DEFAULT_RADIUS_DP);
        updateBackground();
    }

    private static boolean isStyleRes(Context context, int resId) {
        if (resId == 0) {
            return false;
        }
        return "style".equals(context.getResources().getResourceTypeName(resId));
    }

    /**
     * Rebuilds the background from defaultColor, pressedColor and raoundRadius.
     */
    public void updateBackground() {
        int pressed = pressedColor != 0 ? pressedColor : darker(defaultColor);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressed));
        background.addState(new int[0], roundRect(defaultColor));
        setBackgroundDrawable(background);
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(raoundRadius);
        return drawable;
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.85f),
                (int) (Color.green(color) * 0.85f),
                (int) (Color.blue(color) * 0.85f));
    }
}
