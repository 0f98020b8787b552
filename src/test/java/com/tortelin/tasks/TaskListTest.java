/*
 * Opens the main screen's task tab and checks its three task pages, found by their EXTRA_TYPE
 * argument: row fields, count buttons, and which rows can be deleted. It also checks the reloads
 * after a publish broadcast and after the class changes. The delete test confirms a delete, then
 * deletes a task on the server directly so that the screen's own delete is refused. Finally it
 * empties a page to reach its empty state. The steps within each test depend on the rows left by
 * the steps before.
 */
package com.tortelin.tasks;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.tortelin.R;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.ui.PublishTaskConfirmActivity;
import com.tortelin.ui.TaskReadStatusActivity;
import com.tortelin.ui.fragment.TaskFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

public class TaskListTest extends TaskScreens {

    /**
     * Every child fragment must carry arguments; if no page has the type, the AssertionError names
     * it.
     */
    private static RecyclerView page(TaskFragment tasks, int type) {
        for (Fragment f : tasks.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("EXTRA_TYPE") == type) return list(f);
        throw new AssertionError("no page of type " + type);
    }

    @Test
    public void listsTheThreeKindsAndReloadsOnPublishAndClassChange() {
        TaskFragment tasks = openTaskTab();
        // The pager opens on its second item.
        assertEquals(1, tasks.view_pager.getCurrentItem());
        RecyclerView progressing = page(tasks, 2);
        View row = row(progressing, R.id.tv_book_name, "小英雄雨来");
        // The dates are worked out from today, 7 days before and after, so the expected range
        // moves with the run date.
        assertEquals(LocalDate.now().minusDays(7) + " 至 " + LocalDate.now().plusDays(7), text(row, R.id.tv_date));
        assertEquals("作者：管桦", text(row, R.id.tv_author));
        assertEquals("出版社：人民教育出版社", text(row, R.id.tv_publisher));
        assertEquals("未阅读(2)", text(row, R.id.btn_unread));
        assertEquals("阅读中(2)", text(row, R.id.btn_reading));
        assertEquals("已阅读(1)", text(row, R.id.btn_readed));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
        row(page(tasks, 1), R.id.tv_book_name, "三毛流浪记");
        View ended = row(page(tasks, 3), R.id.tv_book_name, "稻草人");
        // An ended task has no delete button, while a task in progress does.
        assertEquals(View.GONE, ended.findViewById(R.id.btn_delete).getVisibility());

        // Counts open the read status on the matching page.
        touch(row.findViewById(R.id.btn_readed));
        // The read count opens the status screen on page 3; ReadStatusTest shows page 1 as the
        // unread tab.
        assertEquals(3, startedActivity(TaskReadStatusActivity.class).getIntent().getIntExtra("EXTRA_DEFAULT_PAGE", 0));

        // A published task shows after the publish broadcast.
        PublishTaskConfirmActivity.startMe(tasks.getActivity(), 12, "汉字的故事");
        PublishTaskConfirmActivity publish = startedActivity(PublishTaskConfirmActivity.class);
        publish.findViewById(R.id.tv_end_date).performClick();
        // The end-date picker is the latest popup window, and its OK button keeps the date it
        // offers.
        PopupWindow picker = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        publish.findViewById(R.id.btn_publish).performClick();
        toast("发布成功");
        // The new task appears in the list already held, with no manual refresh.
        row(progressing, R.id.tv_book_name, "汉字的故事");

        // Another class: its tasks.
        ClassManager.get().setSelectedClass(302);
        // Choosing class 302 reloads the list with only that class's single task.
        row(progressing, R.id.tv_book_name, "中国神话故事");
        assertEquals(1, rows(progressing, R.id.tv_book_name).size());
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndAFailureShowsItsToast() {
        TaskFragment tasks = openTaskTab();
        RecyclerView progressing = page(tasks, 2);
        View row = row(progressing, R.id.tv_book_name, "昆虫记");
        touch(row.findViewById(R.id.btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除这个阅读任务吗？", text(confirm.findViewById(android.R.id.content), R.id.tv_content));
        confirm.findViewById(R.id.tv_define).performClick();
        toast("删除成功");
        // The progressing page held two tasks, so one row is left after the delete.
        waitFor(() -> rows(progressing, R.id.tv_book_name).size() == 1);
        assertEquals("小英雄雨来", text(rows(progressing, R.id.tv_book_name).get(0), R.id.tv_book_name));

        // Task 502 deleted meanwhile from another device: the server's refusal is shown and the row stays.
        boolean[] gone = new boolean[1];
        RemoteModel.instance().deleteTask(301, 502, 4).subscribe(r -> gone[0] = r.code == 0);
        waitFor(() -> gone[0]);
        touch(rows(progressing, R.id.tv_book_name).get(0).findViewById(R.id.btn_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        toast("阅读任务不存在");
        // After the refusal the row count is still 1.
        assertEquals(1, rows(progressing, R.id.tv_book_name).size());

        // The last task of a tab: its empty state follows.
        RecyclerView unstarted = page(tasks, 1);
        // Deleting the only unstarted task replaces the page's rows with the empty-state row.
        touch(row(unstarted, R.id.tv_book_name, "三毛流浪记").findViewById(R.id.btn_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_define).performClick();
        toast("删除成功");
        row(unstarted, R.id.text_title_load_status, "暂无阅读任务信息~");
        assertEquals(0, rows(unstarted, R.id.tv_book_name).size());
    }
}
