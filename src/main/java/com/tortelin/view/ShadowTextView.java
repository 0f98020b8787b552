/*
 * TextView whose glyphs fade vertically from the current text colour to transparent; the fade band
 * comes from two public fields read at each draw.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadowTextView extends TextView {

    public ShadowTextView(Context context) {
        super(context);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The fade ends at gradientBottom and starts gradientHeight above it, in view pixels. With
     * bottom 100 and height 40, text is solid above y 60 and invisible below y 100.
     */
    public int gradientBottom = 5000;
    public int gradientHeight = 0;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getPaint().setShader(new LinearGradient(0, gradientBottom - gradientHeight, 0, gradientBottom,
                getCurrentTextColor(), Color.parseColor("#00000000"), Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}
