package com.tortelin.framework.view.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a screen's content so that a horizontal swipe to the right, started on the left part of
 * the screen, drags the content off to the right; let go far or fast enough, the content slides
 * out and the Callback is asked to finish the screen, otherwise it slides back.
 * <p>
 * No swipe starts on an ignored view, on a ViewPager child that is past its first page, or on a
 * web view child that can still scroll to the left. setEnabled(false) turns swiping off.
 */
public class SwipeBackFrameLayout extends FrameLayout {
    /**
     * A swipe must start in this left fraction of the width.
     */
    private static final float START_AREA_FRACTION = 0.5f;
    /**
     * Let go beyond this fraction of the width, the screen finishes.
     */
    private static final float FINISH_FRACTION = 0.3f;
    private static final int ANIMATION_DURATION = 250;
    private static final int SCRIM_ALPHA = 0x99;

    private final View contentView;
    private Callback callback;
    private View webViewChild;
    private ViewPager viewPagerChild;
    private final List<View> ignoreViews = new ArrayList<>();

    private final int touchSlop;
    private final int minFlingVelocity;
    private final Paint scrimPaint = new Paint();
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;
    private float contentOffset;
    private ValueAnimator animator;

    public SwipeBackFrameLayout(Context context, View content) {
        super(context);
        this.contentView = content;
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        scrimPaint.setColor(0xFF000000);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * No swipe starts while this web view can scroll further left.
     */
    public void setWebViewChild(View webViewChild) {
        this.webViewChild = webViewChild;
    }

    /**
     * Swipes start only while this pager shows its first page.
     */
    public void setViewPagerChild(ViewPager viewPagerChild) {
        this.viewPagerChild = viewPagerChild;
    }

    /**
     * No swipe starts on this view, e.g. a horizontally scrolling strip.
     */
    public void addIgnoreView(View view) {
        ignoreViews.add(view);
    }

    private boolean canStartSwipe(MotionEvent event) {
        if (!isEnabled() || callback == null || animator != null) {
            return false;
        }
        if (event.getX() > getWidth() * START_AREA_FRACTION) {
            return false;
        }
        if (viewPagerChild != null && viewPagerChild.getCurrentItem() > 0) {
            return false;
        }
        if (webViewChild != null && webViewChild.canScrollHorizontally(-1)) {
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        for (View view : ignoreViews) {
            if (view.isShown() && isInside(view, x, y)) {
                return false;
            }
        }
        return true;
    }

    private boolean isInside(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    /**
     * Watches a tracked gesture and starts dragging once it is clearly a swipe to the right.
     */
    private void checkStartDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (dx > touchSlop && dx > Math.abs(dy) * 2) {
            dragging = true;
            downX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (Math.abs(dy) > touchSlop || dx < -touchSlop) {
            tracking = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                tracking = canStartSwipe(event);
                resetVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        if (tracking) {
            addMovement(event);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking && !dragging) {
            return super.onTouchEvent(event);
        }
        addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(event);
                }
                if (dragging) {
                    setContentOffset(Math.max(0, event.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    boolean finish = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (contentOffset > getWidth() * FINISH_FRACTION
                            || (velocityX > minFlingVelocity && contentOffset > 0));
                    animateContentTo(finish);
                }
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
    }

    private void addMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void setContentOffset(float offset) {
        contentOffset = offset;
        contentView.setTranslationX(offset);
        invalidate();
    }

    private void animateContentTo(final boolean finish) {
        float target = finish ? getWidth() : 0;
        animator = ValueAnimator.ofFloat(contentOffset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (finish && callback != null) {
                    callback.onShouldFinish();
                    // A callback that keeps the screen open gets its content back.
                    if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
                        setContentOffset(0);
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (contentOffset > 0 && getWidth() > 0) {
            // Darkens the uncovered strip, less as the content moves away.
            scrimPaint.setAlpha((int) (SCRIM_ALPHA * (1 - contentOffset / getWidth())));
            canvas.drawRect(0, 0, contentOffset, getHeight(), scrimPaint);
        }
    }

    public interface Callback {
        void onShouldFinish();
    }
}
