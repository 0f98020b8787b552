/*
 * Copies the views of an inflated ImageEntryView layout into its package-visible fields, and
 * clears those fields again. bind has to run after the layout is inflated, which
 * ImageEntryView.init ensures by inflating before it calls ButterKnife.bind; unbind only drops the
 * references.
 */
package com.tortelin.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

@SuppressWarnings("ALL")
public class ImageEntryView$$ViewBinder<T extends ImageEntryView> implements ButterKnife.ViewBinder<T> {

  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'tv_sub_title'");
    target.tv_sub_title = finder.castView(view, R.id.tv_sub_title, "field 'tv_sub_title'");
    view = finder.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.view_divider = view;
    view = finder.findRequiredView(source, R.id.tv_bubble, "field 'tv_bubble'");
    target.tv_bubble = finder.castView(view, R.id.tv_bubble, "field 'tv_bubble'");
  }

  @Override public void unbind(T target) {
    target.iv = null;
    target.tv_title = null;
    target.tv_sub_title = null;
    target.view_divider = null;
    target.tv_bubble = null;
  }
}
