/*
 * Attaches TaskStudentDetailActivity's tab labels, indicator and pager to its fields by id, and
 * passes clicks on both labels to the activity's onClick; unbind sets the same fields back to
 * null.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class TaskStudentDetailActivity$$ViewBinder<T extends TaskStudentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the description string at bind time rather
    // than at first use.
    view = finder.findRequiredView(source, R.id.tv_test, "field 'tv_test' and method 'onClick'");
    target.tv_test = finder.castView(view, R.id.tv_test, "field 'tv_test'");
    // Debouncing drops a click that follows too closely on one already accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tv_note' and method 'onClick'");
    target.tv_note = finder.castView(view, R.id.tv_note, "field 'tv_note'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indicator = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.viewPager = finder.castView(finder.<View>findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.tv_test = null;
    target.tv_note = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
