/*
 * Wires DatePickDialog's five annotated fields and its click handling. bind() looks up each
 * required view by id, casts it and stores it. For both buttons, it routes clicks to the dialog's
 * onClick through a DebouncingOnClickListener. unbind() nulls the five fields but leaves the click
 * listeners on the views.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.wheelview.views.WheelView;

public class DatePickDialog$$ViewBinder<T extends DatePickDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T datePickDialog, Object source) {
        datePickDialog.wheel_view_year = ((WheelView) finder.castView((View) finder.findRequiredView(source, R.id.wheel_view_year, "field 'wheel_view_year'"), R.id.wheel_view_year, "field 'wheel_view_year'"));
        datePickDialog.wheel_view_month = ((WheelView) finder.castView((View) finder.findRequiredView(source, R.id.wheel_view_month, "field 'wheel_view_month'"), R.id.wheel_view_month, "field 'wheel_view_month'"));
        datePickDialog.wheel_view_day = ((WheelView) finder.castView((View) finder.findRequiredView(source, R.id.wheel_view_day, "field 'wheel_view_day'"), R.id.wheel_view_day, "field 'wheel_view_day'"));
        // The same view lookup is reused for the field and the listener, so the field and the
        // clicked view are the same object.
        View okView = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
        datePickDialog.btn_ok = ((TextView) finder.castView(okView, R.id.btn_ok, "field 'btn_ok'"));
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable runs
        // on the main thread, so a quick double tap calls onClick once.
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View
                                        clickedView) {
                datePickDialog.onClick(clickedView);
            }
        });
        View cancelView = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClick'");
        datePickDialog.btn_cancel = ((TextView) finder.castView(cancelView, R.id.btn_cancel, "field 'btn_cancel'"));
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View
                                        clickedView) {
                // Both buttons share one handler, which tells them apart by view id.
                datePickDialog.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T datePickDialog) {
        datePickDialog.wheel_view_year = null;
        datePickDialog.wheel_view_month = null;
        datePickDialog.wheel_view_day = null;
        datePickDialog.btn_ok = null;
        datePickDialog.btn_cancel = null;
    }
}
