/*
 * Checks the JavaScript bridge of the web screen, BaseWebActivity: data calls answer with the
 * device, user and class data as JSON, and jump calls open the app's screens or finish the page.
 * Gesture and title calls change the screen. call() sends a bridge method with a JSON argument and
 * returns the parsed reply, while send() only sends. Each web page is opened over a MainActivity,
 * and jump() wraps opening plus one jump call.
 */
package com.tortelin.web;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.graphics.drawable.ColorDrawable;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.manager.ClassManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.fragment.BookCommentListFragment;
import com.tortelin.ui.fragment.GradeBookListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends WebPages {

    @Test
    public void pageGetsDeviceUserAndClassData() throws Exception {
        login();
        // The class list is requested and then awaited, so the bridge replies reflect a loaded
        // list.
        ClassManager.get().requestClassList(null);
        waitFor(() -> ClassManager.get().getClassList() != null);
        ClassListResponse.Class second = ClassManager.get().getClassList().data.get(1);
        // Selecting the second class makes the reported class index 1.
        ClassManager.get().setSelectedClass(second.id);
        BaseWebActivity web = open(Robolectric.buildActivity(MainActivity.class).setup().get(), h5("me_about"));

        JSONObject all = call(web, "Native_getAllData", "null");
        assertEquals("android", all.getString("dev"));
        assertEquals(MOBILE, all.getJSONObject("user").getString("mobile_no"));
        assertEquals(1, all.getJSONObject("clzList").getInt("index"));
        assertEquals("teacher", call(web, "Native_getDeviceData", "null").getString("appName"));
        assertEquals(MOBILE, call(web, "Native_getUserData", "null").getString("mobile_no"));
        JSONObject classes = call(web, "Native_getClassData", "{}");
        // Class ids go out as strings, so the id is compared in its string form.
        assertEquals(String.valueOf(second.id), classes.getJSONArray("classList").getJSONObject(1).getString("id"));
        assertEquals(second.clzName, classes.getJSONArray("classList").getJSONObject(1).getString("clzName"));
    }

    private BaseWebActivity jump(MainActivity main, String data) {
        BaseWebActivity web = open(main, h5("me_about"));
        send(web, "Native_jumpInterface", data);
        return web;
    }

    /**
     * Screens shown inside OneFragmentActivity are told apart by the fragment class passed in its
     * extra.
     */
    private void startedFragment(Class<?> fragment) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OneFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fragment, next.getSerializableExtra("EXTRA_FRAGMENT_CLZ"));
    }

    @Test
    public void pageJumpsToTheAppsScreens() {
        MainActivity main = openMain();
        // Home and goBack only finish the web page.
        assertTrue(jump(main, "{\"pageName\":\"home\"}").isFinishing());
        assertTrue(jump(main, "{\"pageName\":\"goBack\"}").isFinishing());

        assertTrue(jump(main, "{\"pageName\":\"mine\"}").isFinishing());
        // The mine jump also moves the main pager to item 2.
        assertEquals(2, main.viewpager.getCurrentItem());

        assertTrue(jump(main, "{\"pageName\":\"gradeBook\"}").isFinishing());
        startedFragment(GradeBookListFragment.class);

        // A jump with parameters still finishes the page and opens the comment list's fragment.
        assertTrue(jump(main, "{\"pageName\":\"commentList\",\"isBack\":true,\"parameter\":{\"id\":\"5\"}}").isFinishing());
        startedFragment(BookCommentListFragment.class);

        BaseWebActivity web = jump(main, "{\"pageName\":\"newWeb\",\"parameter\":{\"url\":\"" + h5("article_list") + "\",\"title\":\"文章\"}}");
        // Only newWeb keeps the current page, and opens another web screen loading the given URL
        // under the given title.
        assertFalse(web.isFinishing());
        BaseWebActivity next = startedActivity(BaseWebActivity.class);
        assertEquals(h5("article_list"), shadowOf(page(next)).getLastLoadedUrl());
        assertEquals("文章", next.titleView.tv_title.getText().toString());
    }

    @Test
    public void pageSetsGesturesAndTitle() {
        BaseWebActivity web = open(Robolectric.buildActivity(MainActivity.class).setup().get(), h5("me_about"));
        SwipeRefreshLayout refresh = web.findViewById(R.id.swipe_refresh);
        send(web, "Native_gestureSet", "{\"isRefreshEnable\":false,\"isSwipeBackEnable\":false}");
        // The gesture settings are checked after a successful page load has been reported.
        shadowOf(page(web)).performSuccessfulPageLoadClientCallbacks();
        assertFalse(refresh.isEnabled());
        assertFalse(web.swipeBackFrameLayout.isEnabled());

        send(web, "Native_setTitle", "{\"title\":\"班级周报\",\"titleTextColor\":\"white\",\"titleBackgroundColor\":\"#112233\"}");
        assertEquals("班级周报", web.titleView.tv_title.getText().toString());
        // The colour name white becomes opaque 0xffffffff, and the hex colour gets an opaque
        // alpha, giving 0xff112233.
        assertEquals(0xffffffff, web.titleView.tv_title.getCurrentTextColor());
        assertEquals(0xff112233, ((ColorDrawable) web.titleView.container.getBackground()).getColor());
    }
}
