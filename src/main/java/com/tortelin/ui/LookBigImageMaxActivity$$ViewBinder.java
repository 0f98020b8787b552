/*
 * Connects the activity's ViewPager field to the view with id view_pagers in bind, failing if that
 * view is missing or of the wrong type, and clears the field again in unbind.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class LookBigImageMaxActivity$$ViewBinder<T extends LookBigImageMaxActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pagers, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pagers, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
