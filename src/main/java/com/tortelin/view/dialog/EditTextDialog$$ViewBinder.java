/*
 * Copies the three views of the dialog_edittext layout into an EditTextDialog's fields, and clears
 * them again on unbind. The dialog's constructor triggers bind, so the fields exist before show()
 * uses them.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class EditTextDialog$$ViewBinder<T extends EditTextDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up as required; btn_ok is stored as a plain View, so only et and
     * tv_title are cast.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.et, "field 'et'");
      target.et = finder.castView(view, R.id.et, "field 'et'");
      view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
      target.btn_ok = view;
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
      target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    }

    @Override public void unbind(T target) {
      target.et = null;
      target.btn_ok = null;
      target.tv_title = null;
    }
}
