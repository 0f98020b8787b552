package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each change of its scroll position to a listener.
 */
public class YdjyHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener onScrollChangedListener;

    public YdjyHorizontalScrollView(Context context) {
        super(context);
    }

    public YdjyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YdjyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
         * @param l the new horizontal scroll position in px
         * @param t the new vertical scroll position in px
         */
        void onScrollChanged(int l, int t);
    }
}
