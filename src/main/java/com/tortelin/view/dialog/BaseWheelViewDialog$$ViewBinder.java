/*
 * Binds the three fields BaseWheelViewDialog marks with @Bind. bind() looks each id up in the
 * source view as a required view, casts it and stores it on the target. unbind() sets the same
 * fields back to null.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.view.ThreeWheelView;

public class BaseWheelViewDialog$$ViewBinder<T extends BaseWheelViewDialog> implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with an exception if the inflated layout lacks the id, so the layout
    // must contain all three views.
    target.btn_done = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_done, "field 'btn_done'"), R.id.btn_done, "field 'btn_done'"));
    target.btn_cancel = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'"), R.id.btn_cancel, "field 'btn_cancel'"));
    target.threeWheelView = ((ThreeWheelView)finder.castView((View)finder.findRequiredView(source, R.id.three_wheel_view, "field 'threeWheelView'"), R.id.three_wheel_view, "field 'threeWheelView'"));
  }

  @Override
  public void unbind(T target) {
    target.btn_done = null;
    target.btn_cancel = null;
    target.threeWheelView = null;
  }
}
