/*
 * Follows a note from a student's note list into its detail page and checks the praise line,
 * comments and replies there, then praising, commenting and replying to a comment. Each action's
 * result is read back from the detail list, and the same note's counts on the list page must
 * follow through broadcasts. comments() waits out the change animation and then looks up the
 * comment list again, because the detail rows are rebound after each change.
 */
package com.tortelin.tasks;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortelin.R;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.TaskStudentDetailActivity;
import com.tortelin.ui.fragment.NoteDetailFragment;
import com.tortelin.ui.fragment.TaskNoteListFragment;
import com.tortelin.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoteDetailTest extends TaskScreens {

    @Test
    public void praiseCommentAndReplyShowHereAndOnTheListPage() {
        login();
        Intent intent = new Intent(app, TaskStudentDetailActivity.class)
                .putExtra("EXTRA_TASK_ID", 502).putExtra("EXTRA_STU_ID", 401).putExtra("EXTRA_STU_NAME", "李想");
        TaskStudentDetailActivity listPage = Robolectric.buildActivity(TaskStudentDetailActivity.class, intent).setup().get();
        RecyclerView notes = list(fragment(listPage, TaskNoteListFragment.class));
        // The click goes to the row's container view, not to the title text.
        row(notes, R.id.tv_item_readdynamics_list_title, "雨来真勇敢").findViewById(R.id.rl_container).performClick();

        OneFragmentActivity act = startedActivity(OneFragmentActivity.class);
        assertEquals("详情", ((TitleView) fragment(act, NoteDetailFragment.class).getView().findViewById(R.id.title_view)).tv_title.getText().toString());
        RecyclerView detail = list(fragment(act, NoteDetailFragment.class));
        row(detail, R.id.tv_praise_list, "张小雨爸爸 觉得很赞");
        row(comments(detail), R.id.tv_comment_content, "写得真好！");
        row(comments(detail), R.id.tv_comment_content, "回复 李想妈妈 谢谢妈妈");

        ImageView praise = (ImageView) act.findViewById(R.id.iv_praise);
        praise.performClick();
        // The current user's name is added after the earlier praiser, separated by a comma.
        row(detail, R.id.tv_praise_list, "张小雨爸爸,王琳 觉得很赞");
        assertEquals(R.drawable.details_button_praise_pressed, shadowOf(praise.getDrawable()).getCreatedFromResId());

        EditText box = (EditText) act.findViewById(R.id.edt_comment);
        box.setText("很有感触");
        // Sending from the keyboard's send action posts the comment; no separate button is
        // pressed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论成功");
        row(comments(detail), R.id.tv_comment_content, "很有感触");

        // Reply to a comment: tapping it points the box at that comment.
        row(comments(detail), R.id.tv_comment_content, "写得真好！").performClick();
        assertEquals("回复 李想妈妈", box.getHint().toString());
        assertTrue(box.hasFocus());
        // Clearing the toasts keeps the check below from passing on the toast left by the first
        // comment.
        ShadowToast.reset();
        box.setText("谢谢家长");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论成功");
        row(comments(detail), R.id.tv_comment_content, "回复 李想妈妈 谢谢家长");
        // Rebinding after each new comment must leave a single item decoration on the comment
        // list, not one more each time.
        assertEquals(1, comments(detail).getItemDecorationCount());

        // The list page follows through the praise and comment broadcasts.
        View onList = row(notes, R.id.tv_item_readdynamics_list_title, "雨来真勇敢");
        // The praise count goes from 1 to 2 and the comment count from 2 to 4, after one new
        // comment and one reply.
        assertEquals("2", text(onList, R.id.tv_praise));
        assertEquals("4", text(onList, R.id.tv_comment));
    }

    /** The comment list of the note as shown once the list's change animation has ended. */
    private RecyclerView comments(RecyclerView detail) {
        // Waits for the change animation and then takes the first row afresh, since a view fetched
        // earlier may have been replaced.
        advance(1000);
        return (RecyclerView) detail.getChildAt(0).findViewById(R.id.rcv_comment_list);
    }
}
