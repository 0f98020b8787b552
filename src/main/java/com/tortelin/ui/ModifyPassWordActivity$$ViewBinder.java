/*
 * Wires the password-change screen: the three EditText fields are looked up by id and must exist,
 * and clicks on the confirm button are routed to the activity's no-argument onClick. unbind nulls
 * the fields but leaves the click listener on the button.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ModifyPassWordActivity$$ViewBinder<T extends ModifyPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_modify_psw_old, "field 'edtModifyPswOld'");
    target.edtModifyPswOld = finder.castView(view, R.id.edt_modify_psw_old, "field 'edtModifyPswOld'");
    view = finder.findRequiredView(source, R.id.edt_reset_psw, "field 'edtModifyPswNew'");
    target.edtModifyPswNew = finder.castView(view, R.id.edt_reset_psw, "field 'edtModifyPswNew'");
    view = finder.findRequiredView(source, R.id.edt_reset_psw_again, "field 'edtModifyPswNewAgain'");
    target.edtModifyPswNewAgain = finder.castView(view, R.id.edt_reset_psw_again, "field 'edtModifyPswNewAgain'");
    view = finder.findRequiredView(source, R.id.tv_modify_psw_confirm, "method 'onClick'");
    // ButterKnife's debouncing listener drops repeat taps that arrive within its debounce window
    // before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtModifyPswOld = null;
    target.edtModifyPswNew = null;
    target.edtModifyPswNewAgain = null;
  }
}
