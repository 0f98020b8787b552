/*
 * Binds the book detail activity's views: bind looks up each required view by resource ID in
 * source, casts it into the matching field of target, and wires the publish-task button to
 * target.onClick through a debouncing listener. unbind sets every one of those fields back to
 * null. bind has to run once the layout exists, since findRequiredView throws when an ID is not
 * found, using the description string in its message.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class BookDetailActivity$$ViewBinder<T extends BookDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup; after the last one it holds the publish button, which the
        // listener setup below depends on.
        View view;
        view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
        target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
        view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
        target.iv_cover = finder.castView(view, R.id.iv_cover, "field 'iv_cover'");
        view = finder.findRequiredView(source, R.id.tv_test, "field 'tv_test'");
        target.tv_test = finder.castView(view, R.id.tv_test, "field 'tv_test'");
        view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'");
        target.tv_book_name = finder.castView(view, R.id.tv_book_name, "field 'tv_book_name'");
        view = finder.findRequiredView(source, R.id.tv_grade, "field 'tv_grade'");
        target.tv_grade = finder.castView(view, R.id.tv_grade, "field 'tv_grade'");
        view = finder.findRequiredView(source, R.id.tv_author, "field 'tv_author'");
        target.tv_author = finder.castView(view, R.id.tv_author, "field 'tv_author'");
        view = finder.findRequiredView(source, R.id.tv_publisher, "field 'tv_publisher'");
        target.tv_publisher = finder.castView(view, R.id.tv_publisher, "field 'tv_publisher'");
        view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
        target.tv_description = finder.castView(view, R.id.tv_description, "field 'tv_description'");
        view = finder.findRequiredView(source, R.id.tv_publisher_author_content, "field 'tv_publisher_author_content'");
        target.tv_publisher_author_content = finder.castView(view, R.id.tv_publisher_author_content, "field 'tv_publisher_author_content'");
        view = finder.findRequiredView(source, R.id.tv_publisher_publisher_content, "field 'tv_publisher_publisher_content'");
        target.tv_publisher_publisher_content = finder.castView(view, R.id.tv_publisher_publisher_content, "field 'tv_publisher_publisher_content'");
        view = finder.findRequiredView(source, R.id.tv_publisher_publish_time_content, "field 'tv_publisher_publish_time_content'");
        target.tv_publisher_publish_time_content = finder.castView(view, R.id.tv_publisher_publish_time_content, "field 'tv_publisher_publish_time_content'");
        view = finder.findRequiredView(source, R.id.tv_publisher_fit_age_content, "field 'tv_publisher_fit_age_content'");
        target.tv_publisher_fit_age_content = finder.castView(view, R.id.tv_publisher_fit_age_content, "field 'tv_publisher_fit_age_content'");
        view = finder.findRequiredView(source, R.id.tv_publisher_page_count_content, "field 'tv_publisher_page_count_content'");
        target.tv_publisher_page_count_content = finder.castView(view, R.id.tv_publisher_page_count_content, "field 'tv_publisher_page_count_content'");
        view = finder.findRequiredView(source, R.id.tv_publisher_word_count_content, "field 'tv_publisher_word_count_content'");
        target.tv_publisher_word_count_content = finder.castView(view, R.id.tv_publisher_word_count_content, "field 'tv_publisher_word_count_content'");
        view = finder.findRequiredView(source, R.id.tv_publisher_isbn_content, "field 'tv_publisher_isbn_content'");
        target.tv_publisher_isbn_content = finder.castView(view, R.id.tv_publisher_isbn_content, "field 'tv_publisher_isbn_content'");
        view = finder.findRequiredView(source, R.id.tv_author_description, "field 'tv_author_description'");
        target.tv_author_description = finder.castView(view, R.id.tv_author_description, "field 'tv_author_description'");
        // The description names both the field and the click method, so a missing button reports
        // both bindings that need it.
        view = finder.findRequiredView(source, R.id.btn_publish_task, "field 'btn_publish_task' and method 'onClick'");
        target.btn_publish_task = finder.castView(view, R.id.btn_publish_task, "field 'btn_publish_task'");
        // DebouncingOnClickListener ignores further clicks that arrive before the first one has
        // been handled, so a quick double tap runs onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clicked) {
                        // target is final so this anonymous listener can capture it; the
                        // activity's onClick then dispatches on the clicked view's ID.
                        target.onClick(clicked);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.scrollview = null;
        target.iv_cover = null;
        target.tv_test = null;
        target.tv_book_name = null;
        target.tv_grade = null;
        target.tv_author = null;
        target.tv_publisher = null;
        target.tv_description = null;
        target.tv_publisher_author_content = null;
        target.tv_publisher_publisher_content = null;
        target.tv_publisher_publish_time_content = null;
        target.tv_publisher_fit_age_content = null;
        target.tv_publisher_page_count_content = null;
        target.tv_publisher_word_count_content = null;
        target.tv_publisher_isbn_content = null;
        target.tv_author_description = null;
        target.btn_publish_task = null;
    }

}
