/*
 * Wires the four views of ReversedListFragment's layout into its fields and releases them again.
 * bind looks up each id in the source through the finder, casts the view to the field's type, and
 * assigns it to the target. unbind nulls the same four fields, so the fragment must not touch them
 * afterwards.
 */
package com.tortelin.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ReversedListFragment$$ViewBinder<T extends ReversedListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup reuses the one local view, and the quoted field name is the text the finder uses
    // when it reports a missing or mistyped view.
    view = finder.findRequiredView(source, R.id.rl_header, "field 'rl_header'");
    target.rl_header = (RelativeLayout) finder.castView(view, R.id.rl_header, "field 'rl_header'");
    view = finder.findRequiredView(source, R.id.rl_footer, "field 'rl_footer'");
    target.rl_footer = (RelativeLayout) finder.castView(view, R.id.rl_footer, "field 'rl_footer'");
    view = finder.findRequiredView(source, R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'");
    target.swipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'");
    view = finder.findRequiredView(source, R.id.rcv_base_list_fragment, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.rcv_base_list_fragment, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.rl_header = null;
    target.rl_footer = null;
    target.swipeRefresh = null;
    target.recyclerView = null;
  }
}
