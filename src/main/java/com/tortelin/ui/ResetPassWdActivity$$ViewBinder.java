/*
 * Binds the two password fields of ResetPassWdActivity to their views. It also routes clicks on
 * the commit and back views to the activity's onClick through debouncing listeners, which drop
 * rapid repeat taps. findRequiredView fails at bind time if the layout lacks any of these ids.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ResetPassWdActivity$$ViewBinder<T extends ResetPassWdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_reset_pwd, "field 'edt_pwd'");
    target.edt_pwd = finder.castView(view, R.id.edt_reset_pwd, "field 'edt_pwd'");
    view = finder.findRequiredView(source, R.id.edt_reset_pwd_again, "field 'edt_pwd_again'");
    target.edt_pwd_again = finder.castView(view, R.id.edt_reset_pwd_again, "field 'edt_pwd_again'");
    view = finder.findRequiredView(source, R.id.tv_reset_pwd_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listeners stay on their views.
    target.edt_pwd = null;
    target.edt_pwd_again = null;
  }
}
