/*
 * Fills eight view fields of a BaseListFragment by looking up their ids under the given source,
 * and clears all eight again on unbind. bind must run before the fragment touches these fields,
 * and nothing should use them after unbind.
 */
package com.tortelin.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tortelin.R;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // checks the view's type before it is assigned.
    target.appBarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'"), R.id.app_bar_layout, "field 'appBarLayout'");
    target.rl_header = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header, "field 'rl_header'"), R.id.rl_header, "field 'rl_header'");
    target.rl_header_scroll = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_header_scroll, "field 'rl_header_scroll'"), R.id.rl_header_scroll, "field 'rl_header_scroll'");
    target.rl_footer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_footer, "field 'rl_footer'"), R.id.rl_footer, "field 'rl_footer'");
    target.rl_left = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_left, "field 'rl_left'"), R.id.rl_left, "field 'rl_left'");
    target.swipeRefresh = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'"), R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rcv_base_list_fragment, "field 'recyclerView'"), R.id.rcv_base_list_fragment, "field 'recyclerView'");
    // Stored as a plain View, so no cast is needed.
    target.divider_recycleview_top = (View) finder.findRequiredView(source, R.id.divider_recycleview_top, "field 'divider_recycleview_top'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each field so the fragment holds no references to the old view tree.
    target.appBarLayout = null;
    target.rl_header = null;
    target.rl_header_scroll = null;
    target.rl_footer = null;
    target.rl_left = null;
    target.swipeRefresh = null;
    target.recyclerView = null;
    target.divider_recycleview_top = null;
  }
}
