/*
 * A pull-to-refresh container that decides per gesture whether to leave touches to the banner: the
 * down position marks whether the gesture began in the banner strip, and later moves turn
 * interception off for the rest of that gesture once the drag is clearly horizontal.
 */
package com.tortelin.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 首页下拉刷新：在轮播图区域内横向拖动时不拦截，交给轮播图翻页。
 * 轮播图区域：从 bannerMarginTop 起，高为宽度 × aspectRatio。
 */
public class HomeBannerSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float aspectRatio;
    private int bannerMarginTop;

    private float downX;
    private float downY;
    private boolean downInBanner;
    private boolean horizontalDrag;

    public HomeBannerSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HomeBannerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param aspectRatio 轮播图高宽比
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * @param bannerMarginTop 轮播图顶部距本控件顶部的距离 px
     */
    public void setBannerMarginTop(int bannerMarginTop) {
        this.bannerMarginTop = bannerMarginTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Before setAspectRatio is called the ratio is 0, so the strip has no height and
                // only a touch exactly at bannerMarginTop counts.
                downInBanner = downY >= bannerMarginTop && downY <= bannerMarginTop + getWidth() * aspectRatio;
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downInBanner && !horizontalDrag) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Latched: once a drag passes the slop sideways by more than it moves
                    // vertically, later moves skip this check until the next down.
                    horizontalDrag = dx > touchSlop && dx > dy;
                }
                if (horizontalDrag) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Otherwise SwipeRefreshLayout decides, as for any other gesture.
        return super.onInterceptTouchEvent(ev);
    }
}
