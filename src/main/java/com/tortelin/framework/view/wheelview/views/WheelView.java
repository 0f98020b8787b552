/*
 * Turns an AbstractWheelTextAdapter into a vertical picker that draws detached item views itself
 * instead of hosting children. The current item and scrollingOffset together fix where every item
 * is drawn. Drag moves, fling frames and the settle animation all go through doScroll, which
 * shifts the offset and makes a neighbour current when an item crosses the middle. scrollRunnable
 * drives the Scroller, first for a fling and then for justify's settle, and finishScrolling ends
 * the sequence. Scroll listeners hear once when a drag starts and once at rest; changing listeners
 * hear each item change.
 */
package com.tortelin.framework.view.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tortelin.framework.view.wheelview.adapters.AbstractWheelTextAdapter;
import com.tortelin.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws the adapter's item views one under another with the current
 * item in the middle between two lines. Dragging moves the items; the current item changes as
 * an item passes the middle, and on release the wheel flings and then settles on the nearest
 * item.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    /**
     * Length in ms of the settle animation that brings the offset back to zero.
     */
    private static final int JUSTIFY_DURATION = 200;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Callbacks loop over copies of these lists, so a listener may add another listener while it
     * is being told.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Parent the item views are inflated and measured against; never attached.
     */
    private final FrameLayout itemsParent;
    /**
     * Views drawn in the last frame, indexed by slot counted from the first drawn item; onDraw
     * hands each back to the adapter as convertView for the item now in that slot.
     */
    private final List<View> itemViews = new ArrayList<>();
    /**
     * Height used for every item, measured once from item 0 and cached; 0 means not measured yet.
     */
    private int itemHeight = 0;

    /**
     * How far, in px, the items are moved up from their rest position around the current item.
     * Kept within half an item: passing that makes the next item current.
     */
    private int scrollingOffset = 0;
    /**
     * True from the start of a drag until finishScrolling, across fling and settle; it pairs each
     * onScrollingStarted with one onScrollingFinished.
     */
    private boolean isScrollingPerformed;
    /**
     * Set once the finger passes touchSlop, or at once when a moving wheel is caught.
     */
    private boolean isDragging;
    /**
     * True while scrollRunnable runs justify's settle rather than a fling, so the end of that
     * animation calls finishScrolling instead of justify again.
     */
    private boolean isJustifying;
    private float downY;
    private float lastTouchY;
    /**
     * Scroller position at the previous frame; reset to 0 before each fling or settle because both
     * start at 0, so each frame applies only the change since the last one.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint linePaint = new Paint();

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                // doScroll returns false at the first or last item, and the fling is cut short
                // there instead of running on against the clamp.
                if (delta != 0 && !doScroll(delta)) {
                    // Ran into the first or last item.
                    scroller.forceFinished(true);
                }
            }
            // A finished fling leads to justify, which settles on the nearest item; a finished
            // settle leads to finishScrolling. justify with a zero offset goes straight to
            // finishScrolling.
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!isJustifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsParent = new FrameLayout(context);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
        // Lines are 1dp wide but never thinner than 1px.
        linePaint.setStrokeWidth(Math.max(1, DensityUtils.dp2px(1)));
    }

    /**
     * How many items the wheel is tall when its height is not fixed by the layout.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // onMeasure makes the wheel itemHeight times this count tall, hence the new layout.
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Shows the adapter's items. The current item stays, brought back into the new range when
     * the adapter has fewer items; no changing listener is told about that.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached views and height belong to the old adapter's layout, so both are dropped and
        // measured again; the offset resets so the wheel rests on the current item.
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        int count = getItemsCount();
        // Example: current item 7 and a new adapter of 5 items gives 4; an empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        if (viewAdapter != null) {
            // The adapter marks its selected view from its own index, which must match the
            // wheel's.
            viewAdapter.setCurrentIndex(currentItem);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item and tells the changing listeners when it differs. Does nothing
     * without items or for an index out of range.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0 || index < 0 || index >= count) {
            return;
        }
        // While scrolling, the offset is kept so the motion under way goes on from the new item;
        // at rest the wheel snaps straight onto it.
        if (!isScrollingPerformed) {
            scrollingOffset = 0;
        }
        changeCurrentItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        if (viewAdapter != null) {
            viewAdapter.setCurrentIndex(index);
        }
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    // ---------------------------------------------------------------- measuring and drawing

    private void measureItem(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed layout height is used exactly, otherwise the item takes its natural height. A
        // width of 0 leaves the width free, which getItemHeight and onMeasure use to find natural
        // sizes.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = width > 0
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // All items are drawn at this one height, taken from a fresh view of item 0; with no items
        // or a zero height it falls back to 40dp.
        int height = 0;
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                measureItem(view, 0);
                height = view.getMeasuredHeight();
            }
        }
        itemHeight = height > 0 ? height : DensityUtils.dp2px(DEFAULT_ITEM_HEIGHT_DP);
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is not fixed, a fresh view of every item is built and measured to find
        // the widest; under AT_MOST the result is capped at the offered size.
        if (widthMode != MeasureSpec.EXACTLY) {
            int maxItemWidth = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                View view = viewAdapter.getItem(i, null, itemsParent);
                if (view != null) {
                    measureItem(view, 0);
                    maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
                }
            }
            int desired = Math.max(getSuggestedMinimumWidth(), maxItemWidth + getPaddingLeft() + getPaddingRight());
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, desired) : desired;
        }
        // Example: item height 80px, 5 visible items and 10px padding top and bottom give 420px,
        // which resolveSize then fits to the parent's spec.
        int desiredHeight = Math.max(getSuggestedMinimumHeight(),
                getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int left = getPaddingLeft();
        int itemWidth = getWidth() - left - getPaddingRight();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - contentTop - getPaddingBottom();
        // Top of the current item.
        int centerTop = contentTop + (contentHeight - itemHeight) / 2;

        // centerTop puts the current item's rest position in the middle of the padded area.
        int count = getItemsCount();
        if (count > 0 && itemWidth > 0) {
            // Rows drawn on each side of the current item: the rows fitting in half the height
            // plus two, covering items partly shown or pushed in by the offset. Example: height
            // 200 and item 40 give 5/2+2 = 4, so current item 10 draws items 6 to 14.
            int half = contentHeight / itemHeight / 2 + 2;
            int first = Math.max(0, currentItem - half);
            int last = Math.min(count - 1, currentItem + half);
            canvas.save();
            // Clipping to the padded area cuts items off at its edges instead of drawing over the
            // padding.
            canvas.clipRect(left, contentTop, left + itemWidth, contentTop + contentHeight);
            for (int i = first; i <= last; i++) {
                int slot = i - first;
                View convertView = slot < itemViews.size() ? itemViews.get(slot) : null;
                View view = viewAdapter.getItem(i, convertView, itemsParent);
                if (view == null) {
                    continue;
                }
                if (slot < itemViews.size()) {
                    itemViews.set(slot, view);
                } else {
                    itemViews.add(view);
                }
                // The views are never attached, so each is measured, laid out at the origin and
                // drawn by hand through a translated canvas.
                measureItem(view, itemWidth);
                view.layout(0, 0, itemWidth, itemHeight);
                // Item i sits whole item heights above or below the current one, all moved up by
                // scrollingOffset. Example: centerTop 80, item height 40 and offset 10 put the
                // next item's top at 110.
                int top = centerTop + (i - currentItem) * itemHeight - scrollingOffset;
                canvas.save();
                canvas.translate(left, top);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }

        // The two lines frame the current item's rest position and are drawn even when there are
        // no items.
        canvas.drawLine(left, centerTop, left + itemWidth, centerTop, linePaint);
        canvas.drawLine(left, centerTop + itemHeight, left + itemWidth, centerTop + itemHeight, linePaint);
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Moves the items up by delta px (down when negative), changing the current item as items
     * pass the middle. Returns false when the first or last item stopped the move.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        if (count == 0) {
            return false;
        }
        // The offset passes to a neighbouring item each time it goes beyond half an item. Example:
        // item height 40, offset 15 and delta 30 give 45, over 20, so the next item becomes
        // current with offset 5.
        int offset = scrollingOffset + delta;
        int item = currentItem;
        while (offset > itemHeight / 2 && item < count - 1) {
            item++;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && item > 0) {
            item--;
            offset += itemHeight;
        }
        boolean moved = true;
        // Items may not move down past the first item or up past the last; the offset is pinned at
        // 0 and the false result stops a fling there.
        if ((item == 0 && offset < 0) || (item == count - 1 && offset > 0)) {
            offset = 0;
            moved = false;
        }
        scrollingOffset = offset;
        changeCurrentItem(item);
        invalidate();
        return moved;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Settles the wheel on the current item.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        lastScrollY = 0;
        // Scrolling from 0 to -scrollingOffset makes the frames take the offset back to 0; an
        // offset of 12 settles through deltas adding up to -12 over 200ms.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        postOnAnimation(scrollRunnable);
    }

    private void finishScrolling() {
        isJustifying = false;
        // Listeners hear onScrollingFinished only after a reported start.
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void stopAnimation() {
        // Stops both the scroller and any queued frame; isScrollingPerformed is left set, so the
        // wheel still counts as scrolling until a later justify or finish.
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        isJustifying = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty, the wheel leaves touches to View's default handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = event.getY();
                lastTouchY = downY;
                // Catching a moving wheel goes on dragging it at once.
                isDragging = isScrollingPerformed;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    // Restarting from this point keeps the slop distance from making the items
                    // jump.
                    lastTouchY = event.getY();
                    startScrolling();
                }
                if (isDragging) {
                    // A finger moving up gives a positive delta and moves the items up. Taking the
                    // int delta off lastTouchY, rather than setting it to the event's y, keeps the
                    // dropped fraction: lastTouchY 100 and y 97.4 give delta 2 and leave
                    // lastTouchY at 98.
                    int delta = (int) (lastTouchY - event.getY());
                    if (delta != 0) {
                        doScroll(delta);
                        lastTouchY -= delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Velocity in px per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    // Only a fast release flings; a cancel or slow release settles at once.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                        // Items follow the finger: an upward fling moves them up.
                        lastScrollY = 0;
                        // Bounds of half the int range leave the fling free; doScroll ends it at
                        // the first or last item.
                        scroller.fling(0, 0, 0, -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        postOnAnimation(scrollRunnable);
                    } else {
                        justify();
                    }
                }
                isDragging = false;
                // The tracker is recycled at the end of every gesture and obtained again on the
                // next.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A fling or settle cut off by detaching is stopped, the wheel is put at rest on the
        // current item and listeners are told scrolling finished.
        if (!scroller.isFinished() || isJustifying) {
            stopAnimation();
            scrollingOffset = 0;
            finishScrolling();
        }
    }
}
