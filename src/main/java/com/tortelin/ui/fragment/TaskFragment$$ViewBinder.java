/*
 * Connects TaskFragment to its layout by finding the three tab buttons, the pager, the status bar
 * background and the indicator in source and storing them in the fragment's fields. Each tab
 * button also gets a DebouncingOnClickListener that forwards taps to TaskFragment.onClick. unbind
 * clears the same six fields so the fragment no longer holds the views.
 */
package com.tortelin.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class TaskFragment$$ViewBinder<T extends TaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field and method when the id is missing,
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.btn_unstart, "field 'btn_unstart' and method 'onClick'");
    target.btn_unstart = finder.castView(view, R.id.btn_unstart, "field 'btn_unstart'");
    // The debouncing listener drops a tap that follows another one too quickly, then hands the
    // rest to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_progressing, "field 'btn_progressing' and method 'onClick'");
    target.btn_progressing = finder.castView(view, R.id.btn_progressing, "field 'btn_progressing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_closed, "field 'btn_closed' and method 'onClick'");
    target.btn_closed = finder.castView(view, R.id.btn_closed, "field 'btn_closed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.view_pager, "field 'view_pager'");
    target.view_pager = finder.castView(view, R.id.view_pager, "field 'view_pager'");
    view = finder.findRequiredView(source, R.id.bg_status_bar, "field 'bg_status_bar'");
    // bg_status_bar and indicator are plain View fields, so no cast is needed.
    target.bg_status_bar = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
  }

  @Override public void unbind(T target) {
    target.btn_unstart = null;
    target.btn_progressing = null;
    target.btn_closed = null;
    target.view_pager = null;
    target.bg_status_bar = null;
    target.indicator = null;
  }
}
