/*
 * Binds the CreatePublishActivity layout views to the activity's fields and sends clicks on the
 * add-image button, the three delete buttons and the publish button to the activity's single
 * onClick. bind looks up each view by id in source, casts it to the field's type and assigns it.
 * unbind clears the same fields. The activity's fields stay null until bind has run, so bind must
 * come before any code that reads them, such as initView.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * Generic over T so that a subclass of CreatePublishActivity is bound with the same lookups and
 * field assignments.
 */
public class CreatePublishActivity$$ViewBinder<T extends CreatePublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field in that error. castView then checks that the view fits the field's declared type.
    view = finder.findRequiredView(source, R.id.edt_content, "field 'edt_content'");
    target.edt_content = finder.castView(view, R.id.edt_content, "field 'edt_content'");
    view = finder.findRequiredView(source, R.id.iv_1, "field 'iv_1'");
    target.iv_1 = finder.castView(view, R.id.iv_1, "field 'iv_1'");
    view = finder.findRequiredView(source, R.id.iv_2, "field 'iv_2'");
    target.iv_2 = finder.castView(view, R.id.iv_2, "field 'iv_2'");
    view = finder.findRequiredView(source, R.id.iv_3, "field 'iv_3'");
    target.iv_3 = finder.castView(view, R.id.iv_3, "field 'iv_3'");
    // A view that is both a field and a click target is looked up once, and that same view object
    // gets the listener.
    view = finder.findRequiredView(source, R.id.btn_add_image, "field 'btn_add_image' and method 'onClick'");
    target.btn_add_image = finder.castView(view, R.id.btn_add_image, "field 'btn_add_image'");
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a double tap
    // does not run onClick twice, for example sending the publish request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_1, "field 'btn_delete_1' and method 'onClick'");
    target.btn_delete_1 = finder.castView(view, R.id.btn_delete_1, "field 'btn_delete_1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_2, "field 'btn_delete_2' and method 'onClick'");
    target.btn_delete_2 = finder.castView(view, R.id.btn_delete_2, "field 'btn_delete_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_3, "field 'btn_delete_3' and method 'onClick'");
    target.btn_delete_3 = finder.castView(view, R.id.btn_delete_3, "field 'btn_delete_3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity has no field for btn_publish, so this view is only looked up to attach the
    // listener, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_publish, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled here. The click listeners attached in bind remain on their views.
    target.edt_content = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_3 = null;
    target.btn_add_image = null;
    target.btn_delete_1 = null;
    target.btn_delete_2 = null;
    target.btn_delete_3 = null;
  }
}
