/*
 * Binds the guide screen's pager, dot row and start button to GuideActivity's fields. Clicks on
 * the start button are debounced and routed to the target's no-argument onClick, and unbind clears
 * the three fields.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.ButtonBgUi;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.guide_viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ll_guide_points, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.ll_guide_points, "field 'indicator'");
    // castView converts to ButtonBgUi to match the field; the listener drops the clicked view
    // because onClick takes no parameter.
    view = finder.findRequiredView(source, R.id.image_guide_begin, "field 'btnBegin' and method 'onClick'");
    target.btnBegin = finder.castView(view, R.id.image_guide_begin, "field 'btnBegin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the start button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
    target.btnBegin = null;
  }
}
