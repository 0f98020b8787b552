/*
 * Attaches the views of TaskReadStatusActivity's layout to its fields by id and sends clicks on
 * the three tab labels to the activity's onClick; unbind clears the same fields.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class TaskReadStatusActivity$$ViewBinder<T extends TaskReadStatusActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // renamed id shows up as soon as the activity binds.
    view = finder.findRequiredView(source, R.id.tv_unread, "field 'tv_unread' and method 'onClick'");
    target.tv_unread = finder.castView(view, R.id.tv_unread, "field 'tv_unread'");
    // DebouncingOnClickListener drops clicks that follow too closely on one already accepted, so a
    // double tap switches the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reading, "field 'tv_reading' and method 'onClick'");
    target.tv_reading = finder.castView(view, R.id.tv_reading, "field 'tv_reading'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_readed, "field 'tv_readed' and method 'onClick'");
    target.tv_readed = finder.castView(view, R.id.tv_readed, "field 'tv_readed'");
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
    // Dropping the references lets the views be released together with the activity.
    target.tv_unread = null;
    target.tv_reading = null;
    target.tv_readed = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
