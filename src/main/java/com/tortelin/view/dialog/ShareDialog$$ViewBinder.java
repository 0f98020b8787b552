/*
 * Fills a ShareDialog's title, divider, horizontal scroll view and platform row from the
 * dialog_share view, and nulls them on unbind. The dialog's constructor calls
 * ButterKnife.bind(this, view), so source is that inflated view, not a window.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * divider needs no cast because its field is a plain View; the other three are cast to
     * TextView, HorizontalScrollView and LinearLayout.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
      target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
      view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
      target.divider = view;
      view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
      target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
      view = finder.findRequiredView(source, R.id.ll_platform, "field 'll_platform'");
      target.ll_platform = finder.castView(view, R.id.ll_platform, "field 'll_platform'");
    }

    @Override public void unbind(T target) {
      target.tv_title = null;
      target.divider = null;
      target.scrollview = null;
      target.ll_platform = null;
    }
}
