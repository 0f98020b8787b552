/*
 * Fills the five public view fields of an inflated TabView and clears them on unbind; TabView.init
 * reaches it through ButterKnife.bind right after inflating its layout.
 */
package com.tortelin.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

@SuppressWarnings("ALL")
public class TabView$$ViewBinder<T extends TabView> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.iv_bottom, "field 'iv_bottom'");
    target.iv_bottom = finder.castView(view, R.id.iv_bottom, "field 'iv_bottom'");
    view = finder.findRequiredView(source, R.id.tv_bottom, "field 'tv_bottom'");
    target.tv_bottom = finder.castView(view, R.id.tv_bottom, "field 'tv_bottom'");
    view = finder.findRequiredView(source, R.id.tv_bubble, "field 'tv_bubble'");
    target.tv_bubble = finder.castView(view, R.id.tv_bubble, "field 'tv_bubble'");
  }

  /**
   * Only the references are dropped; the views themselves stay attached.
   */
  @Override public void unbind(T target) {
    target.iv = null;
    target.tv = null;
    target.iv_bottom = null;
    target.tv_bottom = null;
    target.tv_bubble = null;
  }
}
