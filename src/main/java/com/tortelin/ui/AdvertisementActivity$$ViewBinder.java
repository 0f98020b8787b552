/*
 * Binds AdvertisementActivity's three view fields from the layout and sends clicks on the
 * countdown view to the activity's onClick; unbind clears those same fields. Each lookup goes
 * through findRequiredView, which reports a missing view using the given description string, and
 * castView then converts it to the field's type.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class AdvertisementActivity$$ViewBinder<T extends AdvertisementActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_down_count, "field 'tv_down_count' and method 'onClick'");
        target.tv_down_count = finder.castView(view, R.id.tv_down_count, "field 'tv_down_count'");
        // DebouncingOnClickListener ignores quick repeat taps, so a double tap on the skip view
        // calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.iv_advertisement_bg = finder.castView(finder.<View>findRequiredView(source, R.id.iv_advertisement_bg, "field 'iv_advertisement_bg'"), R.id.iv_advertisement_bg, "field 'iv_advertisement_bg'");
        target.videoView = finder.castView(finder.<View>findRequiredView(source, R.id.video_view, "field 'videoView'"), R.id.video_view, "field 'videoView'");
    }

    /**
     * Nulling the fields drops the activity's references to the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.tv_down_count = null;
        target.iv_advertisement_bg = null;
        target.videoView = null;
    }
}
