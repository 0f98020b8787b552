/*
 * Draws a record control as a white ring around a red dot, or around a red rounded square while
 * recording. toogle() only flips the flag and redraws, so a click alone never changes the look;
 * the caller decides when to switch.
 */
package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音按钮：点击开始/停止录音，由调用者用 {@link #toogle()} 切换外观。
 * 未录音时是圆环中的红色圆点，录音中是圆环中的红色方块。
 */
public class RecordButton extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean recording = false;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        corePaint.setStyle(Paint.Style.FILL);
        corePaint.setColor(Color.parseColor("#F44336"));
        // A plain View is not clickable by default; this lets it take clicks and show a pressed
        // state.
        setClickable(true);
    }

    /**
     * 切换录音/停止外观
     */
    public void toogle() {
        recording = !recording;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Sizes come from the shorter side so the shape stays round in a non-square view; e.g.
        // 200×120 px gives radius 60 and stroke 6.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 10f;
        ringPaint.setStrokeWidth(stroke);
        // Drawing at radius minus half the stroke puts the ring's outer edge on the view edge: 60
        // − 3 = 57.
        canvas.drawCircle(cx, cy, radius - stroke / 2, ringPaint);
        if (recording) {
            // For radius 60, half is 24, giving a 48 px square with 6 px corners; the idle dot has
            // radius 45.
            float half = radius * 0.4f;
            rect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(rect, half / 4, half / 4, corePaint);
        } else {
            canvas.drawCircle(cx, cy, radius * 0.75f, corePaint);
        }
    }
}
