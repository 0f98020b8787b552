/*
 * Checks BookDetailActivity for several books. For book 4 it checks the shown fields, the has-test
 * mark, a publish refused because a class task already has the book, and the title fading in once
 * the book name scrolls out. It also checks book 1's no-test mark and the retry view for book 999,
 * whose load fails.
 */
package com.tortelin.books;

import android.view.View;

import com.tortelin.R;
import com.tortelin.ui.BookDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BookDetailActivityTest extends BookScreens {

    @Test
    public void showsTheBookItsTestMarkAndPublishedStateAndFadesTheTitleIn() {
        login();
        BookDetailActivity d = detail(4);
        View v = d.getWindow().getDecorView();
        // The detail loads asynchronously, so the name is awaited before the other fields are
        // read.
        waitFor(() -> text(v, R.id.tv_book_name).equals("小英雄雨来"));
        assertEquals("3-4年级", text(v, R.id.tv_grade));
        assertEquals("管桦", text(v, R.id.tv_publisher_author_content));
        assertEquals("人民教育出版社", text(v, R.id.tv_publisher_publisher_content));
        assertEquals("120页", text(v, R.id.tv_publisher_page_count_content));
        assertEquals("5.4万字", text(v, R.id.tv_publisher_word_count_content));
        assertEquals("9787107000004", text(v, R.id.tv_publisher_isbn_content));
        assertEquals("有\n题", text(v, R.id.tv_test));
        // A task of the class has this book: publishing again is refused.
        d.findViewById(R.id.btn_publish_task).performClick();
        toast("此书已发布过阅读任务哦~");
        // A refused publish starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The title shows once the name has scrolled out.
        assertEquals(0f, d.titleView.tv_title.getAlpha(), 0);
        // Scrolling to the bottom edge of the name moves it out of view; after 400 ms the title is
        // fully opaque and shows the book name.
        d.findViewById(R.id.scrollview).scrollTo(0, d.findViewById(R.id.tv_book_name).getBottom());
        advance(400);
        assertEquals(1f, d.titleView.tv_title.getAlpha(), 0);
        assertEquals("小英雄雨来", d.titleView.tv_title.getText().toString());

        View noTest = detail(1).getWindow().getDecorView();
        waitFor(() -> text(noTest, R.id.tv_book_name).equals("小猪唏哩呼噜"));
        assertEquals("无\n题", text(noTest, R.id.tv_test));

        // A failed load shows the retry view.
        View missing = detail(999).getWindow().getDecorView();
        // The status view must become visible and offer its reload button.
        waitFor(() -> missing.findViewById(R.id.load_status_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.bt_reload).getVisibility());
    }
}
