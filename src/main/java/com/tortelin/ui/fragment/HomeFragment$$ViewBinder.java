/*
 * Connects a HomeFragment to its inflated layout. bind looks up each view by id, stores it in the
 * fragment's matching field, and attaches listeners that forward clicks and long-clicks to the
 * fragment's own onClick and onLongClick, which then switch on the view id. Views are bound in one
 * fixed order through a single reused local, and unbind later clears every field that bind set.
 * bind must run before the fragment touches any of these fields, and after unbind they are null
 * again.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * Generic over subtypes of HomeFragment, so the same binder fills the package-visible fields on
 * any subclass.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view in turn. Every listener is attached before the variable
    // moves on to the next id, so each listener lands on the view just found.
    View view;
    // findRequiredView fails with an error that includes the description text when the id is
    // missing from source. A layout lacking any of these ids therefore stops binding at that point
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipe_refresh'");
    // castView converts the found View to the field's declared type, here the refresh layout
    // class.
    target.swipe_refresh = finder.castView(view, R.id.swipe_refresh, "field 'swipe_refresh'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.bg_status_bar, "field 'bg_status_bar'");
    // The status-bar background is held as a plain View, so no cast is needed.
    target.bg_status_bar = view;
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.banner, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.iv_bell, "field 'iv_bell' and method 'onClick'");
    target.iv_bell = finder.castView(view, R.id.iv_bell, "field 'iv_bell'");
    // Clicks go through ButterKnife's debouncing listener, which ignores a repeat click that
    // arrives before the previous one has been handled, so a quick double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bell_bubble, "field 'tv_bell_bubble'");
    target.tv_bell_bubble = finder.castView(view, R.id.tv_bell_bubble, "field 'tv_bell_bubble'");
    view = finder.findRequiredView(source, R.id.btn_class, "field 'btn_class' and method 'onClick'");
    target.btn_class = finder.castView(view, R.id.btn_class, "field 'btn_class'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_task_count, "field 'tv_task_count'");
    target.tv_task_count = finder.castView(view, R.id.tv_task_count, "field 'tv_task_count'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
    view = finder.findRequiredView(source, R.id.btn_publish_task, "field 'btn_publish_task', method 'onClick', and method 'onLongClick'");
    target.btn_publish_task = finder.castView(view, R.id.btn_publish_task, "field 'btn_publish_task'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The long-click result is the fragment's own return value, so the fragment decides whether
    // the press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_publish_announcement, "field 'btn_publish_announcement', method 'onClick', and method 'onLongClick'");
    target.btn_publish_announcement = finder.castView(view, R.id.btn_publish_announcement, "field 'btn_publish_announcement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_read_analysis, "field 'btn_read_analysis' and method 'onClick'");
    target.btn_read_analysis = finder.castView(view, R.id.btn_read_analysis, "field 'btn_read_analysis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_grade_book, "field 'btn_grade_book' and method 'onClick'");
    target.btn_grade_book = finder.castView(view, R.id.btn_grade_book, "field 'btn_grade_book'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_article, "field 'btn_article' and method 'onClick'");
    target.btn_article = finder.castView(view, R.id.btn_article, "field 'btn_article'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_read_info, "field 'tv_read_info'");
    target.tv_read_info = finder.castView(view, R.id.tv_read_info, "field 'tv_read_info'");
    // The three row containers are looked up only to attach click listeners. They have no field on
    // the fragment, so unbind does not touch them.
    view = finder.findRequiredView(source, R.id.ll_read_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_task_count, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_score_count, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fifteen fields bind assigned, dropping the fragment's references to the old
   * views. Listeners set on those views are left in place.
   */
  @Override
  public void unbind(T target) {
    target.swipe_refresh = null;
    target.scrollview = null;
    target.bg_status_bar = null;
    target.bannerView = null;
    target.iv_bell = null;
    target.tv_bell_bubble = null;
    target.btn_class = null;
    target.tv_task_count = null;
    target.tv_score = null;
    target.btn_publish_task = null;
    target.btn_publish_announcement = null;
    target.btn_read_analysis = null;
    target.btn_grade_book = null;
    target.btn_article = null;
    target.tv_read_info = null;
  }
}
