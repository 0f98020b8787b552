/*
 * Tests the main screen after login with the refresh extra: three tabs holding the home, task and
 * Me fragments, starting on home. A stale name is stored for the user, so seeing the server's name
 * on the Me tab proves the refresh ran; the update dialog offered at start is found by its
 * message. Tapping tabs moves the pager, and the points subtitle fills in only once the Me tab is
 * shown.
 */
package com.tortelin.start;

import android.content.Intent;
import android.view.View;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.manager.AcM;
import com.tortelin.ui.fragment.HomeFragment;
import com.tortelin.ui.fragment.MeFragment;
import com.tortelin.ui.fragment.TaskFragment;
import com.tortelin.view.CommonBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class MainActivityTest extends Screens {

    @Test
    public void threeTabsShowTheirFragmentsAndTheUserIsRefreshed() {
        login();
        // The server does not hold this name, so tv_name can reach the awaited name only through a
        // fresh profile.
        AcM.get().getUser().appUserVo.fullName = "旧名字"; // a stale stored profile
        // As the splash starts it, asking for a fresh profile.
        Intent intent = new Intent(app, MainActivity.class).putExtra("EXTRA_NEED_REFRESH_USER", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(3, main.viewpager.getAdapter().getCount());
        assertTrue(main.fragments[0] instanceof HomeFragment);
        assertTrue(main.fragments[1] instanceof TaskFragment);
        assertTrue(main.fragments[2] instanceof MeFragment);
        assertEquals(0, main.viewpager.getCurrentItem());
        View me = main.fragments[2].getView();
        waitFor(() -> "王琳".equals(text(me, R.id.tv_name)));
        waitFor(() -> dialogWith("1. 阅读任务支持按状态查看\n2. 修复已知问题") != null); // checkUpdate: V1.1.0 offered

        CommonBar score = me.findViewById(R.id.bar_my_score);
        // Before the Me tab is shown, the subtitle holds no points yet.
        assertFalse(score.tv_sub_title.getText().toString().endsWith("积分"));
        tap(main, R.id.tab_me);
        assertEquals(2, main.viewpager.getCurrentItem());
        waitFor(() -> "1280积分".contentEquals(score.tv_sub_title.getText())); // MeFragment.onShow
        tap(main, R.id.tab_task);
        assertEquals(1, main.viewpager.getCurrentItem());
        tap(main, R.id.tab_home);
        assertEquals(0, main.viewpager.getCurrentItem());
        // switchMeFragment must move the pager to index 2 without a tap.
        main.switchMeFragment();
        assertEquals(2, main.viewpager.getCurrentItem());
    }
}
