/*
 * A text view that counts down once per second: setCountdown saves the label, disables the view
 * and runs the tick, which reposts itself every 1000 ms until the count runs out and then restores
 * the label and clicks. The running count lives in remaining, which both the tick and setCountdown
 * change.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 倒计时按钮：{@link #setCountdown(int)} 后显示剩余秒数且不可点，结束后恢复原文字并可再点
 */
public class CountDownButton extends TextView {
    private int remaining;
    private CharSequence originalText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                setText(remaining + "s后重新获取");
                postDelayed(this, 1000);
            } else {
                setText(originalText);
                setEnabled(true);
                setClickable(true);
            }
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置背景
     *
     * @param color    背景色
     * @param radiusDp 圆角 dp
     * @param textSizeSp 文字大小 sp
     */
    public void SetBackGround(int color, int radiusDp, int textSizeSp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics()));
        setBackground(drawable);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    /**
     * 开始倒计时
     *
     * @param seconds 秒数，如 60 显示 "60s后重新获取" 到 "1s后重新获取"
     */
    public void setCountdown(int seconds) {
        removeCallbacks(tick);
        // Only a fresh start saves the label; during a restart the view shows countdown text,
        // which must not become the restored label.
        if (remaining <= 0) {
            originalText = getText();
        }
        // One more than asked because the immediate tick decrements first, e.g. 60 becomes 61 and
        // the first text reads 60s.
        remaining = seconds + 1;
        setEnabled(false);
        setClickable(false);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending ticks so none runs after the view leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
