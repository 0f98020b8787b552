/*
 * ScrollView that refuses to scroll up past a vertical floor, and reports every scroll change to
 * an optional listener.
 */
package com.tortelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LimitScrollView extends ScrollView {

    /**
     * Floor in pixels for upward scrolling; the default of 0 sets no limit.
     */
    public int minY = 0;

    public LimitScrollView(Context context) {
        super(context);
    }

    public LimitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolling up is stopped at minY
        if (t < oldt) {
            // Example with minY 200: moving up from 250 to 180 snaps back to y 200 and x 0, but
            // the listener below still receives 180.
            if (t < minY) {
                this.scrollTo(0, minY);
            } else {
                super.onScrollChanged(l, t, oldl, oldt);
            }
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Single optional observer, called after the floor check on every change.
     */
    public ScrollChangedListener scrollChangedListener;

    public interface ScrollChangedListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
