/*
 * Draws one white line that swells into a sine wave as tall as the latest volume allows. setVolume
 * clamps the value, moves the phase on by half a radian and redraws, so a steady stream of calls
 * makes the wave travel.
 */
package com.tortelin.framework.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 声音波形线：一条横线，音量越大起伏越高，每次 {@link #setVolume(int)} 波形前移一步。
 */
public class VoiceLineView extends View {
    /** Volume drawn at full height; louder values are clipped. */
    private static final int MAX_VOLUME = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    }

    /**
     * @param volume 音量，0 为一条直线，100 及以上为满幅
     */
    public void setVolume(int volume) {
        // Clamped to 0..100, e.g. −5 becomes 0 and 150 becomes 100.
        this.volume = Math.max(0, Math.min(volume, MAX_VOLUME));
        phase += 0.5f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        // Subtracting the stroke width keeps peaks inside the view; height 100, stroke 4 and
        // volume 50 give (50 − 4) × 50 / 100 = 23.
        float amplitude = (mid - paint.getStrokeWidth()) * volume / MAX_VOLUME;
        path.reset();
        path.moveTo(0, mid);
        // With width 0 the loop never runs and only the start point is set, so nothing shows.
        for (int x = 1; x <= width; x++) {
            float t = (float) x / width;
            // The envelope keeps both ends on the middle line.
            double envelope = Math.sin(Math.PI * t);
            // The 8π factor puts four full waves across the width, shifted by phase; sin takes the
            // ever-growing phase without any reset.
            float y = mid + (float) (amplitude * envelope * Math.sin(8 * Math.PI * t + phase));
            path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
