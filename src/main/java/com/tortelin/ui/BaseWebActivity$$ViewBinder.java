/*
 * Binds the four views that BaseWebActivity reads from its layout. bind looks up each id with
 * findRequiredView, casts it to the field's type (progress stays a plain View) and assigns it;
 * unbind clears the same fields.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipe_refresh'");
    target.swipe_refresh = finder.castView(view, R.id.swipe_refresh, "field 'swipe_refresh'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
  }

  /**
   * Nulls exactly the four references bind assigned, so the activity keeps no view references
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.swipe_refresh = null;
    target.webview = null;
    target.progress = null;
    target.rl_bottom = null;
  }
}
