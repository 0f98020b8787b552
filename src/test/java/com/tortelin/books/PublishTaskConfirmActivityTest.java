/*
 * Checks that a book can be published as a reading task from its detail screen, with the task list
 * updated and a second publish refused. The progressing tab of the task screen is found first and
 * kept, so the same list is checked after the publish. The confirm screen is then driven through
 * its steps: it refuses a publish with no end date, takes today from the date picker, and sends.
 * Opening the same book again then shows the refusal toast.
 */
package com.tortelin.books;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.PublishTaskConfirmActivity;
import com.tortelin.ui.fragment.TaskFragment;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTaskConfirmActivityTest extends BookScreens {

    @Test
    public void publishesTheBookForTheClassAndTheTaskTabShowsIt() {
        MainActivity main = openMain();
        // The task tab is opened so its child fragments exist before their views are read.
        main.findViewById(R.id.tab_task).performClick();
        RecyclerView progressing = null;
        // Of the task screen's child pages, the one whose EXTRA_TYPE argument is 2 holds the list
        // that gains the new task.
        for (Fragment f : ((TaskFragment) main.fragments[1]).getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("EXTRA_TYPE") == 2) progressing = f.getView().findViewById(R.id.rcv_base_list_fragment);
        // Copied into a variable that is never reassigned so the lambdas below can use it.
        RecyclerView tasks = progressing;
        // A row for a book already in progress is looked up first, so the list is loaded before
        // the publish changes it.
        row(tasks, R.id.tv_book_name, "小英雄雨来");

        // Book 12's detail screen; its title is awaited because it comes from a request.
        BookDetailActivity d = detail(12);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_book_name).equals("汉字的故事"));
        d.findViewById(R.id.btn_publish_task).performClick();
        PublishTaskConfirmActivity c = startedActivity(PublishTaskConfirmActivity.class);
        View v = c.getWindow().getDecorView();
        // The confirm screen labels each value, as "书名：" plus the book name and "班级：" plus the
        // selected class.
        assertEquals("书名：汉字的故事", text(v, R.id.tv_book_name));
        assertEquals("班级：三年级(1)班", text(v, R.id.tv_class_name));
        // No end date is picked yet, so the publish is refused with a toast and the screen stays
        // open.
        c.findViewById(R.id.btn_publish).performClick();
        toast("请选择结束日期");

        // Today to today.
        c.findViewById(R.id.tv_end_date).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        advance(100);   // shown (attached) before it is tapped
        // OK is pressed without turning the picker, so the end date is today's.
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        c.findViewById(R.id.btn_publish).performClick();
        toast("发布成功");
        assertTrue(c.isFinishing());
        // The row is looked up in the list kept from before the publish, which must have reloaded.
        // Its date reads start, " 至 ", end, so with a start and end of 2024-05-01 it would read
        // "2024-05-01 至 2024-05-01".
        assertEquals(LocalDate.now() + " 至 " + LocalDate.now(), text(row(tasks, R.id.tv_book_name, "汉字的故事"), R.id.tv_date));

        // The book now shows as published.
        BookDetailActivity again = detail(12);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tv_book_name).equals("汉字的故事"));
        // The same book is now refused, with a toast instead of the confirm screen.
        again.findViewById(R.id.btn_publish_task).performClick();
        toast("此书已发布过阅读任务哦~");
    }
}
