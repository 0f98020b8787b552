/*
 * Connects UserInfoActivity to its layout. bind looks up six views by id and stores them in the
 * activity's fields. It then attaches click listeners to five row and button views, and every
 * listener forwards to the activity's single onClick, which switches on the clicked view's id.
 * unbind clears the six field references afterwards. bind must run after the layout exists,
 * because every lookup is required.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.CircleImageView;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the id is absent from source, the finder fails with the quoted
    // description naming the field or method. A layout that drops one of these ids therefore
    // breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.image_userinfo_head, "field 'head'");
    target.head = finder.castView(view, R.id.image_userinfo_head, "field 'head'");
    view = finder.findRequiredView(source, R.id.tv_userinfo_user_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.tv_userinfo_user_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.tv_userinfo_user_sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.tv_userinfo_user_sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.tv_userinfo_user_birthday, "field 'tv_birthday'");
    target.tv_birthday = finder.castView(view, R.id.tv_userinfo_user_birthday, "field 'tv_birthday'");
    view = finder.findRequiredView(source, R.id.tv_school, "field 'tv_school'");
    target.tv_school = finder.castView(view, R.id.tv_school, "field 'tv_school'");
    view = finder.findRequiredView(source, R.id.tv_class, "field 'tv_class'");
    target.tv_class = finder.castView(view, R.id.tv_class, "field 'tv_class'");
    view = finder.findRequiredView(source, R.id.userinfo_rl_head, "method 'onClick'");
    // The debouncing wrapper ignores clicks that arrive while a previous click is still being
    // dispatched, which damps rapid repeated taps on rows such as the confirm button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_rl_sex, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_userinfo_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_rl_nickname, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_rl_birth, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the six field references are cleared; the click listeners attached in bind stay on
    // their views.
    target.head = null;
    target.nickname = null;
    target.sex = null;
    target.tv_birthday = null;
    target.tv_school = null;
    target.tv_class = null;
  }
}
