/*
 * Clips everything the ImageView draws, background included, to a rounded rectangle the size of
 * the view once setRoundValue gives a positive radius.
 */
package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose four corners are cut round, background included.
 */
public class RoundImageView extends ImageView {
    private int roundValue;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param roundValue corner radius in px; 0 leaves the corners square
     */
    public void setRoundValue(int roundValue) {
        this.roundValue = roundValue;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero or negative radius skips clipping, so drawing is exactly that of a plain
        // ImageView.
        if (roundValue <= 0) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt on each draw so it follows size changes; the Path and RectF fields
        // are reused instead of allocating per frame.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, roundValue, roundValue, Path.Direction.CW);
        // save and restoreToCount keep the clip to this view's own drawing, so later drawing on
        // the canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
