/*
 * Opens a task's read-status screen and checks its three status tabs: the unread, reading and read
 * students, each with its progress or score. It then checks that the unread tab's remind button
 * succeeds once and gives a different toast when tapped again. Touching a student row must open
 * that student's detail with the task and student ids.
 */
package com.tortelin.tasks;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.ui.TaskReadStatusActivity;
import com.tortelin.ui.TaskStudentDetailActivity;
import com.tortelin.ui.fragment.TaskReadedListFragment;
import com.tortelin.ui.fragment.TaskReadingListFragment;
import com.tortelin.ui.fragment.TaskUnreadListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ReadStatusTest extends TaskScreens {

    @Test
    public void showsTheStudentsByStatusAndRemindsTheUnreadOnce() {
        login();
        // Default page 1 opens pager item 0, so the extra counts pages from 1 and the pager counts
        // from 0.
        Intent intent = new Intent(app, TaskReadStatusActivity.class).putExtra("EXTRA_TASK_ID", 502).putExtra("EXTRA_DEFAULT_PAGE", 1);
        TaskReadStatusActivity act = Robolectric.buildActivity(TaskReadStatusActivity.class, intent).setup().get();
        TaskUnreadListFragment unread = fragment(act, TaskUnreadListFragment.class);
        assertEquals(0, ((ViewPager) act.findViewById(R.id.view_pager)).getCurrentItem());
        row(list(unread), R.id.tv_name, "刘欣然");
        row(list(unread), R.id.tv_name, "赵一鸣");
        // Exactly the two named students are unread, with no further row.
        assertEquals(2, rows(list(unread), R.id.tv_name).size());
        View reading = row(list(fragment(act, TaskReadingListFragment.class)), R.id.tv_name, "张小雨");
        assertEquals("45%", text(reading, R.id.tv_progress));
        View read = row(list(fragment(act, TaskReadedListFragment.class)), R.id.tv_name, "李想");
        assertEquals("100分", text(read, R.id.tv_score));

        TextView remind = (TextView) unread.getView().findViewById(R.id.btn_remind);
        assertEquals("一键提醒", remind.getText().toString());
        remind.performClick();
        toast("提醒成功");
        // A second reminder for the same task is answered with its own toast rather than sent
        // again.
        remind.performClick();
        toast("已经提醒过了");

        touch(reading);
        TaskStudentDetailActivity detail = startedActivity(TaskStudentDetailActivity.class);
        // The reading row for this student carries student id 402, passed on with task 502.
        assertEquals(402, detail.getIntent().getIntExtra("EXTRA_STU_ID", 0));
        assertEquals(502, detail.getIntent().getIntExtra("EXTRA_TASK_ID", 0));
    }
}
