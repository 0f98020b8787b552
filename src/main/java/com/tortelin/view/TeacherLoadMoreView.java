/*
 * Points the adapter library's load-more footer at this app's layout, returning the layout and the
 * ids of the child views shown for loading, failed and ended loads.
 */
package com.tortelin.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.tortelin.R;

/**
 * 列表底部的加载更多：加载中、加载失败（点击重试）、没有更多
 */
public class TeacherLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_teacher_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.teacher_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.teacher_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.teacher_load_more_end;
    }
}
