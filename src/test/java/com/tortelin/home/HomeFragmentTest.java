/*
 * Checks the home tab's dashboard. It shows the class name and counts. A new start shows the
 * cached copy until the live answer replaces it, and coming back to the tab reloads it. Switching
 * class reloads both the dashboard and the task lists. The task count opens the progressing tab.
 * The reading-news ticker stops when the screen closes and empties cleanly mid-slide. The long
 * press on the notice button opens the test page only in a debug build. Tasks are deleted on the
 * server between steps so a reload shows a changed count.
 */
package com.tortelin.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.TestWebActivity;
import com.tortelin.ui.fragment.TaskFragment;
import com.tortelin.util.TypeFaceUtils;
import com.tortelin.view.VerticalSwitchTextView;
import com.tortelin.view.dialog.ChooseClassDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends HomeScreen {

    /**
     * Stores either the answer or the error, so the wait ends whether or not the delete succeeds.
     */
    private void deleteTask(int clzId, int readId, int bookId) {
        final Object[] done = new Object[1];
        RemoteModel.instance().deleteTask(clzId, readId, bookId).subscribe(r -> done[0] = r, e -> done[0] = e);
        waitFor(() -> done[0] != null);
    }

    @Test
    public void dashboardShowsCacheThenLiveAnswerAndReloadsOnShow() {
        openHome();
        assertEquals("三年级(1)班", text(home, R.id.btn_class));
        // Index 2 is the right-hand drawable, the switch icon shown when the teacher has more than
        // one class.
        assertNotNull("switch icon with two classes", ((TextView) home.findViewById(R.id.btn_class)).getCompoundDrawables()[2]);
        assertEquals("2", text(home, R.id.tv_task_count));
        assertEquals("1280", text(home, R.id.tv_score));
        // The score font must be the same instance the helper returns, not a new load of the file.
        assertSame(TypeFaceUtils.getTypeFace("Impact.ttf"), ((TextView) home.findViewById(R.id.tv_score)).getTypeface());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_bell_bubble).getVisibility());
        assertEquals("4", text(home, R.id.tv_bell_bubble));
        assertEquals("春季阅读月活动开始啦", text(home, R.id.tv_read_info));
        // One indicator dot for each banner page, here three.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_indicator)).getChildCount());

        // A new start shows the cached dashboard until the live answer replaces it.
        deleteTask(301, 503, 5);
        // Every io-scheduled task now waits until triggerActions, so the new screen can only show
        // what it has cached.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            View cached = again.fragments[0].getView();
            // The task is already deleted on the server, yet the cached count of 2 still shows.
            assertEquals("2", text(cached, R.id.tv_task_count));
            // The bell bubble is not part of what the cached dashboard shows.
            assertEquals(View.GONE, cached.findViewById(R.id.tv_bell_bubble).getVisibility());
            // Lets the held requests run, so the live answer can replace the cache.
            io.triggerActions();
            waitFor(() -> "1".equals(text(cached, R.id.tv_task_count)));
            assertEquals(View.VISIBLE, cached.findViewById(R.id.tv_bell_bubble).getVisibility());
        } finally {
            // Reset in finally so later tests get the real io scheduler even if an assertion
            // fails.
            RxJavaPlugins.reset();
        }

        // Coming back to the tab reloads it.
        deleteTask(301, 502, 4);
        tap(main.findViewById(R.id.tab_task));
        tap(main.findViewById(R.id.tab_home));
        waitFor(() -> "0".equals(text(home, R.id.tv_task_count)));
        assertEquals("1", text(home, R.id.tv_bell_bubble));
    }

    @Test
    public void switchingClassReloadsDashboardAndTaskLists() {
        openHome();
        tap(home.findViewById(R.id.btn_class));
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof ChooseClassDialog);
        ChooseClassDialog dialog = (ChooseClassDialog) shadowOf(app).getLatestPopupWindow();
        assertEquals("三年级(1)班", dialog.threeWheelView.getCurrentItem()[0].name);
        // Selects by name, with the wheel's two other columns empty.
        dialog.threeWheelView.setSelect("四年级(2)班", "", "");
        tap(dialog.getContentView().findViewById(R.id.btn_done));

        // The done tap changes the selected class at once, before any reload answers.
        assertEquals(302, ClassManager.get().getSelectedClass().id);
        assertEquals("四年级(2)班", text(home, R.id.btn_class));
        waitFor(() -> "1".equals(text(home, R.id.tv_task_count)));
        View tasks = main.fragments[1].getView();
        waitFor(() -> find(tasks, "中国神话故事") != null);
        // The first class's task is gone from the task list, so the list was reloaded for the new
        // class.
        assertEquals(null, find(tasks, "小英雄雨来"));

        // The dialog opens again on the class now chosen.
        tap(home.findViewById(R.id.btn_class));
        // A new dialog instance is built for each open.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != dialog);
        assertEquals("四年级(2)班", ((ChooseClassDialog) shadowOf(app).getLatestPopupWindow()).threeWheelView.getCurrentItem()[0].name);
    }

    @Test
    public void taskCountOpensTheProgressingTasks() {
        openHome();
        TaskFragment tasks = (TaskFragment) main.fragments[1];
        tap(main.findViewById(R.id.tab_task));
        // Moves the task tab to its first page, so the jump below has something to change.
        tap(tasks.getView().findViewById(R.id.btn_unstart));
        assertEquals(0, tasks.view_pager.getCurrentItem());
        tap(main.findViewById(R.id.tab_home));

        tap(home.findViewById(R.id.ll_task_count));
        // The task count switches the main pager to the task tab and that tab's pager to its
        // second page.
        assertEquals(1, main.viewpager.getCurrentItem());
        assertEquals(1, tasks.view_pager.getCurrentItem());
    }

    @Test
    public void readingNewsStopsSwitchingWhenTheScreenCloses() {
        login();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View closed = screen.get().fragments[0].getView();
        // Waits for the dashboard's live answer so the ticker is running before the screen closes.
        waitFor(() -> text(closed, R.id.tv_task_count).length() > 0);
        screen.pause().stop().destroy();
        // The clock moves on 3.5 seconds with the screen gone, and the ticker must still show its
        // first item.
        advance(3500);
        assertEquals("春季阅读月活动开始啦", text(closed, R.id.tv_read_info));
    }

    @Test
    public void readingNewsEmptiedWhileSlidingShowsNothing() {
        openHome();
        VerticalSwitchTextView info = home.findViewById(R.id.tv_read_info);
        ShadowChoreographer.setPaused(true);   // frames then keep to the test's clock, so the slide can be caught midway
        // Steps the clock in 10 ms frames until the text has started moving up, which is the
        // middle of a slide.
        waitFor(() -> {
            advance(10);
            return info.getTranslationY() < 0;
        });
        // Empties the list while that slide is still running.
        info.setTextList(new ArrayList<>());
        advance(300);
        // Once the slide's time is over, nothing is shown and nothing is left over from the old
        // list.
        assertEquals("", info.getText().toString());
    }

    @Test
    public void longPressOnTheNoticeButtonOpensTheTestPageOnlyInADebugBuild() {
        openHome();
        View button = home.findViewById(R.id.btn_publish_announcement);
        longPress(button);   // a release build: the ordinary click opens the notice list
        assertEquals(OneFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The build type is a static flag, switched here for this test only.
        Config.buildType = Config.BuildType.DEBUG;
        try {
            longPress(button);
            startedActivity(TestWebActivity.class);
            assertNull("the notice list opened too", shadowOf(app).getNextStartedActivity());
        } finally {
            // Restored in finally, since other tests read the same static flag.
            Config.buildType = Config.BuildType.RELEASE;
        }
    }
}
