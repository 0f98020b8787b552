/*
 * Connects PublishTaskActivity's layout to its fields and click handling through ButterKnife. bind
 * looks up each view by resource id in source and casts it into the matching field of target. Each
 * clickable view gets a DebouncingOnClickListener that forwards to target.onClick. unbind later
 * clears the fields. Every listener calls the same onClick, so the activity tells taps apart by
 * view id. bind must run before the activity reads any of the eighteen fields, and unbind leaves
 * the twelve listeners in place.
 */
package com.tortelin.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * T is bounded by PublishTaskActivity so the binder can write that activity's package-private view
 * fields and call its onClick directly, with no reflection.
 */
public class PublishTaskActivity$$ViewBinder<T extends PublishTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from source, and castView throws if a view has the
   * wrong type. The quoted descriptions name the field or method in that error. A layout change
   * that drops or retypes one of these ids therefore fails here, instead of leaving a null field
   * for the activity to trip over later.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ll_recommend_book = finder.castView(finder.findRequiredView(source, R.id.ll_recommend_book, "field 'll_recommend_book'"), R.id.ll_recommend_book, "field 'll_recommend_book'");
    // One local is reused for each view that needs both a field and a listener, so a single lookup
    // serves both the cast and setOnClickListener.
    View view;
    view = finder.findRequiredView(source, R.id.iv_recommend_01, "field 'iv_recommend_01' and method 'onClick'");
    target.iv_recommend_01 = finder.castView(view, R.id.iv_recommend_01, "field 'iv_recommend_01'");
    // The debouncing listener ignores a click that arrives too soon after the previous one. It
    // then passes the tapped view to onClick, where v.getId() selects the action, so all four
    // covers in this row share one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_recommend_02, "field 'iv_recommend_02' and method 'onClick'");
    target.iv_recommend_02 = finder.castView(view, R.id.iv_recommend_02, "field 'iv_recommend_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_recommend_03, "field 'iv_recommend_03' and method 'onClick'");
    target.iv_recommend_03 = finder.castView(view, R.id.iv_recommend_03, "field 'iv_recommend_03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_recommend_04, "field 'iv_recommend_04' and method 'onClick'");
    target.iv_recommend_04 = finder.castView(view, R.id.iv_recommend_04, "field 'iv_recommend_04'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Caption views get fields only. The activity writes book names into them, but they take no
    // clicks.
    target.tv_recommend_01 = finder.castView(finder.findRequiredView(source, R.id.tv_recommend_01, "field 'tv_recommend_01'"), R.id.tv_recommend_01, "field 'tv_recommend_01'");
    target.tv_recommend_02 = finder.castView(finder.findRequiredView(source, R.id.tv_recommend_02, "field 'tv_recommend_02'"), R.id.tv_recommend_02, "field 'tv_recommend_02'");
    target.tv_recommend_03 = finder.castView(finder.findRequiredView(source, R.id.tv_recommend_03, "field 'tv_recommend_03'"), R.id.tv_recommend_03, "field 'tv_recommend_03'");
    target.tv_recommend_04 = finder.castView(finder.findRequiredView(source, R.id.tv_recommend_04, "field 'tv_recommend_04'"), R.id.tv_recommend_04, "field 'tv_recommend_04'");
    // The second row follows the same order: the container, four clickable covers that also get
    // fields, then four captions.
    target.ll_everybody_read_book = finder.castView(finder.findRequiredView(source, R.id.ll_everybody_read_book, "field 'll_everybody_read_book'"), R.id.ll_everybody_read_book, "field 'll_everybody_read_book'");
    view = finder.findRequiredView(source, R.id.iv_everybody_read_01, "field 'iv_everybody_read_01' and method 'onClick'");
    target.iv_everybody_read_01 = finder.castView(view, R.id.iv_everybody_read_01, "field 'iv_everybody_read_01'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_everybody_read_02, "field 'iv_everybody_read_02' and method 'onClick'");
    target.iv_everybody_read_02 = finder.castView(view, R.id.iv_everybody_read_02, "field 'iv_everybody_read_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_everybody_read_03, "field 'iv_everybody_read_03' and method 'onClick'");
    target.iv_everybody_read_03 = finder.castView(view, R.id.iv_everybody_read_03, "field 'iv_everybody_read_03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_everybody_read_04, "field 'iv_everybody_read_04' and method 'onClick'");
    target.iv_everybody_read_04 = finder.castView(view, R.id.iv_everybody_read_04, "field 'iv_everybody_read_04'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_everybody_read_01 = finder.castView(finder.findRequiredView(source, R.id.tv_everybody_read_01, "field 'tv_everybody_read_01'"), R.id.tv_everybody_read_01, "field 'tv_everybody_read_01'");
    target.tv_everybody_read_02 = finder.castView(finder.findRequiredView(source, R.id.tv_everybody_read_02, "field 'tv_everybody_read_02'"), R.id.tv_everybody_read_02, "field 'tv_everybody_read_02'");
    target.tv_everybody_read_03 = finder.castView(finder.findRequiredView(source, R.id.tv_everybody_read_03, "field 'tv_everybody_read_03'"), R.id.tv_everybody_read_03, "field 'tv_everybody_read_03'");
    target.tv_everybody_read_04 = finder.castView(finder.findRequiredView(source, R.id.tv_everybody_read_04, "field 'tv_everybody_read_04'"), R.id.tv_everybody_read_04, "field 'tv_everybody_read_04'");
    // These four views are looked up only to attach listeners. Their descriptions name just the
    // method, and no field is assigned, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_grade_book, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_switch_recommend, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_switch_everybody_read, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each of the eighteen fields so the activity no longer holds its views. The click
   * listeners set in bind stay on the views and still point at target.
   */
  @Override
  public void unbind(T target) {
    target.ll_recommend_book = null;
    target.iv_recommend_01 = null;
    target.iv_recommend_02 = null;
    target.iv_recommend_03 = null;
    target.iv_recommend_04 = null;
    target.tv_recommend_01 = null;
    target.tv_recommend_02 = null;
    target.tv_recommend_03 = null;
    target.tv_recommend_04 = null;
    target.ll_everybody_read_book = null;
    target.iv_everybody_read_01 = null;
    target.iv_everybody_read_02 = null;
    target.iv_everybody_read_03 = null;
    target.iv_everybody_read_04 = null;
    target.tv_everybody_read_01 = null;
    target.tv_everybody_read_02 = null;
    target.tv_everybody_read_03 = null;
    target.tv_everybody_read_04 = null;
  }
}
