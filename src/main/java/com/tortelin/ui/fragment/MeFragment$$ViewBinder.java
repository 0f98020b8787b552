/*
 * Finds each required view in the source by resource id, stores six of them in the fragment's
 * fields and gives seven of them a click listener that forwards to the fragment's onClick. The
 * bar_my_score view is both stored and listened to; the other click targets are only listened to.
 * bind has to run once the layout exists, and unbind clears the six fields when the fragment's
 * view is gone.
 */
package com.tortelin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.view.CommonBar;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in the source, and the quoted text names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.bg_status_bar, "field 'bg_status_bar'");
    target.bg_status_bar = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    // castView converts the view to the field's declared type, here a TextView, and a mismatch
    // fails at bind time rather than on first use.
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.rl_personal_data, "field 'rl_personal_data'");
    target.rl_personal_data = view;
    view = finder.findRequiredView(source, R.id.bar_my_score, "field 'bar_my_score' and method 'onClick'");
    target.bar_my_score = finder.castView(view, R.id.bar_my_score, "field 'bar_my_score'");
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so a
    // double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field, so only the listener keeps it in use.
    view = finder.findRequiredView(source, R.id.view_click_zone_personal_data, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_score_mall, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_modify_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_feed_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_read_fund, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind clears only the stored fields; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.bg_status_bar = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.iv_avatar = null;
    target.rl_personal_data = null;
    target.bar_my_score = null;
  }
}
