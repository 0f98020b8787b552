/*
 * Part of the small BaseRecyclerViewAdapterHelper 2.x replacement written for this project: the
 * load-more row a BaseQuickAdapter uses until setLoadMoreView is called (ui/fragment/
 * BaseSearchFragment relies on it). Built in code, so it needs no layout resource.
 */
package com.chad.library.adapter.base.loadmore;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    /**
     * Builds the row in code, and getLayoutId returns 0; the library's SimpleLoadMoreView inflates
     * a layout bundled with the library instead.
     */
    @Override
    public View createView(ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        LinearLayout loading = new LinearLayout(parent.getContext());
        loading.setId(loadingId);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(parent.getContext());
        int size = (int) (20 * density);
        loading.addView(progress, new LinearLayout.LayoutParams(size, size));
        loading.addView(label(root, "正在加载…"));
        root.addView(loading, matchParent());

        TextView fail = label(root, "加载失败，点击重试");
        fail.setId(failId);
        root.addView(fail, matchParent());

        TextView end = label(root, "没有更多了");
        end.setId(endId);
        root.addView(end, matchParent());
        return root;
    }

    private static TextView label(ViewGroup root, String text) {
        TextView tv = new TextView(root.getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(12, 0, 12, 0);
        return tv;
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
