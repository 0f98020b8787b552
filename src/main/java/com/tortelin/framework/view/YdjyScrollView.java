package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each change of its scroll position to a listener.
 */
public class YdjyScrollView extends ScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public YdjyScrollView(Context context) {
        super(context);
    }

    public YdjyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YdjyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t);
        }
    }

    public interface OnScrollChangedListener {
        /**
         * @param x the new horizontal scroll position in px
         * @param y the new vertical scroll position in px
         */
        void onScrollChanged(int x, int y);
    }
}
