/*
 * Opens a student's detail for a task and checks the notes tab (text, relative dates, praise,
 * images and voice notes), the test-result tab and the release of the notes' media player. open()
 * builds the detail screen from task id, student id and name. Tests that need server data log in
 * first. The retry test starts logged out so its first load fails, then logs in and reloads. Rows
 * are looked up again inside each wait, since list rows are rebound when the data changes.
 */
package com.tortelin.tasks;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.ui.TaskStudentDetailActivity;
import com.tortelin.ui.fragment.TaskNoteListFragment;
import com.tortelin.ui.fragment.TaskTestResultFragment;
import com.tortelin.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentReadingTest extends TaskScreens {

    /**
     * Builds and starts the detail screen from the three extras it reads.
     */
    private TaskStudentDetailActivity open(int taskId, int stuId, String name) {
        Intent intent = new Intent(app, TaskStudentDetailActivity.class)
                .putExtra("EXTRA_TASK_ID", taskId).putExtra("EXTRA_STU_ID", stuId).putExtra("EXTRA_STU_NAME", name);
        return Robolectric.buildActivity(TaskStudentDetailActivity.class, intent).setup().get();
    }

    @Test
    public void notesShowTheirTextPraiseAndImages() {
        login();
        TaskStudentDetailActivity act = open(502, 401, "李想");
        assertEquals("李想", ((TitleView) act.findViewById(R.id.title_view)).tv_title.getText().toString());
        RecyclerView notes = list(fragment(act, TaskNoteListFragment.class));
        View latest = row(notes, R.id.tv_item_readdynamics_list_title, "读书笔记：雨来游泳的本领是在河里练出来的。");
        assertEquals("12小时前", text(latest, R.id.tv_item_readdynamics_list_date));
        // The newest note's praise field shows the label text, not a number.
        assertEquals("点赞", text(latest, R.id.tv_praise));
        View note = row(notes, R.id.tv_item_readdynamics_list_title, "雨来真勇敢");
        assertEquals("他宁可被打也不说出交通员藏在哪里。", text(note, R.id.tv_item_readdynamics_list_content));
        assertEquals("2天前", text(note, R.id.tv_item_readdynamics_list_date));
        assertEquals("2", text(note, R.id.tv_comment));
        assertEquals("1", text(note, R.id.tv_praise));

        // Praising from the list raises the count from 1 to 2 once the reply arrives.
        touch(note.findViewById(R.id.btn_praise));
        waitFor(() -> "2".equals(text(row(notes, R.id.tv_item_readdynamics_list_title, "雨来真勇敢"), R.id.tv_praise)));

        // The image grid sits inside the note row and fills in asynchronously, hence the wait for
        // both of the note's images.
        RecyclerView images = (RecyclerView) row(notes, R.id.tv_item_readdynamics_list_title, "雨来真勇敢")
                .findViewById(R.id.rv_item_readdynamics_content_image);
        waitFor(() -> images.getChildCount() == 2);
        // Tapping the second image opens the viewer with the note's full list of two images, at
        // position 2 of 2.
        images.getChildAt(1).performClick();
        LookBigImageMaxActivity big = startedActivity(LookBigImageMaxActivity.class);
        assertEquals(2, big.getIntent().getStringArrayListExtra("EXTRA_IMAGE_LIST").size());
        assertEquals("2/2", ((TitleView) big.findViewById(R.id.title_view)).tv_title.getText().toString());
    }

    @Test
    public void voiceNotePlaysAfterItsDownloadAndAStudentWithoutATestSaysSo() {
        login();
        // Storage is granted so the voice file can be downloaded under Config.FILE_PATH.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports 2000 ms, which the row shows as 2 seconds before and after
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        TaskStudentDetailActivity act = open(502, 402, "张小雨");
        View note = row(list(fragment(act, TaskNoteListFragment.class)), R.id.tv_item_readdynamics_list_title, "我朗读了第一章");
        TextView voice = (TextView) note.findViewById(R.id.tv_dynamics_content_voice);
        assertEquals("2''", voice.getText().toString());
        voice.performClick();
        // The voice label's left drawable is an animation that runs only while the note plays.
        AnimationDrawable playing = (AnimationDrawable) voice.getCompoundDrawables()[0];
        waitFor(playing::isRunning);
        // Playback begins only after the download, so the file already holds data once the
        // animation runs.
        assertTrue(new File(Config.FILE_PATH + "voice/note-702.wav").length() > 0);
        assertEquals("2''", voice.getText().toString());
        // A second tap on the same note stops it, and its animation stops with it.
        voice.performClick();
        assertFalse(playing.isRunning());

        // Switching to the test tab for a student with no test shows the status message and hides
        // the option section.
        act.findViewById(R.id.tv_test).performClick();
        View test = fragment(act, TaskTestResultFragment.class).getView();
        waitFor(() -> "该学生还没有评测哦".equals(text(test, R.id.text_title_load_status)));
        assertEquals(View.GONE, test.findViewById(R.id.ll_single_option).getVisibility());
    }

    @Test
    public void leavingTheNotesReleasesTheirPlayer() throws Exception {
        login();
        Intent intent = new Intent(app, TaskStudentDetailActivity.class)
                .putExtra("EXTRA_TASK_ID", 502).putExtra("EXTRA_STU_ID", 402).putExtra("EXTRA_STU_NAME", "张小雨");
        ActivityController<TaskStudentDetailActivity> screen = Robolectric.buildActivity(TaskStudentDetailActivity.class, intent).setup();
        // The player is read from a private field by name, so renaming that field breaks this
        // test.
        Field field = TaskNoteListFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(fragment(screen.get(), TaskNoteListFragment.class));
        // Taking the screen through pause, stop and destroy must leave the player in END, the
        // state Robolectric reports after release().
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void testPageShowsTheFourKindsOfQuestionAfterAFailedLoadIsRetried() {
        // Without a login the first load fails and the load status view is shown.
        TaskStudentDetailActivity act = open(501, 402, "张小雨");   // not logged in: the load fails
        View test = fragment(act, TaskTestResultFragment.class).getView();
        View status = test.findViewById(R.id.load_status_view);
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        login();
        test.findViewById(R.id.bt_reload).performClick();
        // The subjective section gets one child once the reload has succeeded, and the status view
        // is hidden again.
        waitFor(() -> ((android.view.ViewGroup) test.findViewById(R.id.ll_subjective_exam)).getChildCount() == 1);
        assertEquals(View.GONE, status.getVisibility());

        assertEquals("1.稻草人站在哪里？(认知)", text(test, R.id.tv_item_do_test_message_dx_title));
        // The result and choice differ here (B against A), and the row carries the false icon.
        assertEquals("B", text(test, R.id.tv_do_test_message_dx_result));
        assertEquals("A", text(test, R.id.tv_do_test_message_dx_choice));
        assertFalseIcon(test, R.id.iv_do_test_message_dx_boolean);
        assertEquals("A,B,D", text(test, R.id.tv_do_test_message_duox_result));
        assertEquals("A,B", text(test, R.id.tv_do_test_message_duox_choice));
        // A true/false question the student left unanswered ("undefined"): shown, with no choice.
        assertEquals("1.稻草人最后倒在了田地里。(分析)", text(test, R.id.tv_item_do_test_message_pd_title));
        assertEquals("A", text(test, R.id.tv_do_test_message_pd_result));
        // An answer of "undefined" is shown as an empty choice and is marked false.
        assertEquals("", text(test, R.id.tv_do_test_message_pd_choice));
        assertFalseIcon(test, R.id.iv_do_test_message_pd_boolean);
        assertEquals("我的回答：我想让你不要伤心。", text(test, R.id.tv_item_do_test_message_wd_choice));
        assertEquals("答案：言之有理即可", text(test, R.id.tv_item_do_test_message_wd_result));
    }

    /**
     * Compares the resource id the icon's drawable was created from.
     */
    private static void assertFalseIcon(View parent, int id) {
        assertEquals(R.drawable.do_test_result_false,
                shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
