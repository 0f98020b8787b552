/*
 * Tests the guide pages: three pages with one dot each, only the current page's dot enabled, and
 * the begin button finishing the guide. Logged out it opens login; after login() it opens the main
 * screen with the refresh-user extra set.
 */
package com.tortelin.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.GuideActivity;
import com.tortelin.ui.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends Screens {

    @Test
    public void threePagesWithDotsAndBeginOpensLoginOrMain() {
        GuideActivity guide = open(GuideActivity.class);
        // advance(0) runs what the guide has posted, so the pager and the dots are set up before
        // they are counted.
        advance(0);
        ViewPager pager = guide.findViewById(R.id.guide_viewPager);
        LinearLayout dots = guide.findViewById(R.id.ll_guide_points);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        // Moving to the last page must enable its dot and disable the other two.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled() || dots.getChildAt(1).isEnabled());
        tap(guide, R.id.image_guide_begin);
        startedActivity(LoginActivity.class);
        assertTrue(guide.isFinishing());

        login();
        guide = open(GuideActivity.class);
        tap(guide, R.id.image_guide_begin);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Coming from the guide, the main screen is asked to refresh the stored user.
        assertTrue(main.getBooleanExtra("EXTRA_NEED_REFRESH_USER", false));
    }
}
