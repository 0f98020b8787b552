/*
 * Wires LoginActivity's views for ButterKnife. bind looks up each view by id inside the source,
 * casts it into the matching field of the target, and gives each clickable view a debouncing
 * listener that forwards to the target's single onClick. unbind only nulls the fields that bind
 * set, so it is meant to follow bind on the same target. tv_agreement gets a listener but no
 * field, so unbind leaves it alone.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same local is reused for each widget that needs both a field and a listener, so each
    // listener lands on the view just looked up.
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // every id here must exist; the text only feeds that error message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // Every listener forwards to the same target.onClick, which tells the views apart by id; the
    // debouncing base class filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edt_account = finder.castView(finder.findRequiredView(source, R.id.edt_account, "field 'edt_account'"), R.id.edt_account, "field 'edt_account'");
    target.edt_pwd = finder.castView(finder.findRequiredView(source, R.id.edt_pwd, "field 'edt_pwd'"), R.id.edt_pwd, "field 'edt_pwd'");
    view = finder.findRequiredView(source, R.id.btn_delete_account, "field 'btn_delete_account' and method 'onClick'");
    target.btn_delete_account = finder.castView(view, R.id.btn_delete_account, "field 'btn_delete_account'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_pwd, "field 'btn_delete_pwd' and method 'onClick'");
    target.btn_delete_pwd = finder.castView(view, R.id.btn_delete_pwd, "field 'btn_delete_pwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pwd_cover, "field 'btn_pwd_cover' and method 'onClick'");
    target.btn_pwd_cover = finder.castView(view, R.id.btn_pwd_cover, "field 'btn_pwd_cover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_find_pwd, "field 'btn_find_pwd' and method 'onClick'");
    target.btn_find_pwd = finder.castView(view, R.id.btn_find_pwd, "field 'btn_find_pwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.checkBox = finder.castView(finder.findRequiredView(source, R.id.check_box, "field 'checkBox'"), R.id.check_box, "field 'checkBox'");
    // tv_agreement is only clickable and no field holds it, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped here; the listeners set in bind stay on the views
    // themselves.
    target.tv_title = null;
    target.edt_account = null;
    target.edt_pwd = null;
    target.btn_delete_account = null;
    target.btn_delete_pwd = null;
    target.btn_pwd_cover = null;
    target.btn_login = null;
    target.btn_find_pwd = null;
    target.checkBox = null;
  }
}
