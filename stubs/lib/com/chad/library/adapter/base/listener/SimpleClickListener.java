/*
 * Small replacement for BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener
 * (com.chad.library.adapter.base.listener), written for this project from its callers
 * (ui/fragment/BaseListFragment, ReversedListFragment, BaseSearchFragment, EduInfoListFragment):
 * added with recyclerView.addOnItemTouchListener, it watches the touches on a list whose adapter is
 * a BaseQuickAdapter and reports a tap on a row as onItemClick, a tap on one of the row's children
 * registered with BaseViewHolder.addOnClickListener as onItemChildClick, and a long press as
 * onItemLongClick. position is the item's index in the adapter's data (the layout position minus
 * the header row); taps on the header, empty and load-more rows are not reported. It never takes
 * the touches away from the rows' own views.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        watch(rv, e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        watch(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void watch(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return report(ev, false);
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    report(ev, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
    }

    private boolean report(MotionEvent e, boolean longPress) {
        RecyclerView rv = recyclerView;
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        if (!(holder instanceof BaseViewHolder) || BaseQuickAdapter.isFixedViewType(holder.getItemViewType())) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0) {
            return false;
        }
        if (longPress) {
            onItemLongClick(adapter, row, position);
            return true;
        }
        View child = findTappedChild(rv, (BaseViewHolder) holder, e.getX(), e.getY());
        if (child != null) {
            onItemChildClick(adapter, child, position);
        } else {
            onItemClick(adapter, row, position);
        }
        return true;
    }

    /** The first registered child (visible and enabled) under the point, in list coordinates. */
    private static View findTappedChild(RecyclerView rv, BaseViewHolder holder, float x, float y) {
        for (Integer id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child == null || !child.isEnabled() || !shownInRow(child, holder.itemView)) {
                continue;
            }
            float left = 0;
            float top = 0;
            View current = child;
            boolean inList = false;
            while (true) {
                ViewParent parent = current.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                View parentView = (View) parent;
                left += current.getLeft() + current.getTranslationX() - parentView.getScrollX();
                top += current.getTop() + current.getTranslationY() - parentView.getScrollY();
                if (parentView == rv) {
                    inList = true;
                    break;
                }
                current = parentView;
            }
            if (inList && x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    private static boolean shownInRow(View view, View row) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (v == row) {
                return true;
            }
        }
        return false;
    }
}
