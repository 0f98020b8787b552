/*
 * A RecyclerView decoration that reserves height px below each item but the last and paints a bar
 * of colorRes into that gap. getItemOffsets and onDraw both ask isLast, so space is reserved
 * exactly where a line is drawn.
 */
package com.tortelin.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：在相邻两项之间画一条横线（最后一项下面不画）
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int marginLeft;
    private final int marginRight;
    @ColorRes
    private final int colorRes;
    /**
     * One Paint reused across draws; its color is set again on each onDraw.
     */
    private final Paint paint = new Paint();

    /**
     * @param height      线高 px
     * @param marginLeft  左边空出 px
     * @param marginRight 右边空出 px
     * @param colorRes    线的颜色
     */
    public DividerDecoration(int height, int marginLeft, int marginRight, @ColorRes int colorRes) {
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.colorRes = colorRes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        int left = parent.getPaddingLeft() + marginLeft;
        // Every line spans the list's padded width less both margins.
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin and follows its translationY, so lines
            // move with rows during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, count as last and get
        // neither space nor line.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
