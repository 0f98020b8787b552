/*
 * Wires the password-recovery screen's views to the activity's fields and click handler, then
 * releases the fields again. bind looks up each view by id in source, casts it when the field has
 * a narrower type, and stores it on the target. Four of the views also get a debounced listener
 * that forwards the click to the single target.onClick(View), which tells them apart by id. unbind
 * clears the six fields that bind set.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.view.CountDownButton;

public class FindPassWordActivity$$ViewBinder<T extends FindPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, so a
    // layout lacking one of these ids stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.edt_findpasswd_mobile, "field 'edt_mobile'");
    target.edt_mobile = finder.castView(view, R.id.edt_findpasswd_mobile, "field 'edt_mobile'");
    view = finder.findRequiredView(source, R.id.tv_findvpasswd_code, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.tv_findvpasswd_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.edt_findpasswd_code, "field 'edt_code'");
    target.edt_code = finder.castView(view, R.id.edt_findpasswd_code, "field 'edt_code'");
    view = finder.findRequiredView(source, R.id.btn_findpasswd_verification_code, "field 'btn_code' and method 'onClick'");
    target.btn_code = finder.castView(view, R.id.btn_findpasswd_verification_code, "field 'btn_code'");
    // DebouncingOnClickListener filters repeated clicks before calling doClick; each listener
    // passes the clicked view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_phone, "field 'btn_delete_mobile' and method 'onClick'");
    // No cast is needed because this field is declared as a plain View.
    target.btn_delete_mobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_varifi_code, "field 'btn_delete_verify_code' and method 'onClick'");
    target.btn_delete_verify_code = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for its click; it has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_findpasswd_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.edt_mobile = null;
    target.tv_code = null;
    target.edt_code = null;
    target.btn_code = null;
    target.btn_delete_mobile = null;
    target.btn_delete_verify_code = null;
  }
}
