/*
 * Wires the three wheel fields of a ThreeWheelView: bind looks up each required view by id in
 * source, casts it and stores it on the target, and unbind clears the same three fields so the
 * target no longer holds the views.
 */
package com.tortelin.view;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ThreeWheelView$$ViewBinder<T extends com.tortelin.view.ThreeWheelView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source.
    view = finder.findRequiredView(source, R.id.wheel1, "field 'wheel1'");
    target.wheel1 = finder.castView(view, R.id.wheel1, "field 'wheel1'");
    view = finder.findRequiredView(source, R.id.wheel2, "field 'wheel2'");
    target.wheel2 = finder.castView(view, R.id.wheel2, "field 'wheel2'");
    view = finder.findRequiredView(source, R.id.wheel3, "field 'wheel3'");
    target.wheel3 = finder.castView(view, R.id.wheel3, "field 'wheel3'");
  }

  @Override public void unbind(T target) {
    target.wheel1 = null;
    target.wheel2 = null;
    target.wheel3 = null;
  }
}
