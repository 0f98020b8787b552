/*
 * Checks the generic web screen's own behaviour with no bridge messages. It covers loading a link
 * or raw HTML, taking the title from the page, stepping back through history before closing, and
 * refreshing on a pull. It also checks refusing to open without content and the debug page's
 * address.
 */
package com.tortelin.web;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.ui.TestWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebScreenTest extends WebPages {

    /** What a pull on the page does once the spinner has settled: the refresh layout calls its listener. */
    private static void pulledDown(SwipeRefreshLayout layout) throws Exception {
        // mListener is SwipeRefreshLayout's private listener field; calling onRefresh directly
        // skips the drag and the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void webPageLoadsUrlStepsBackAndRefreshes() throws Exception {
        // This is a static flag, so the value set here stays for any later test in the same JVM
        // until something resets it.
        BaseWebActivity.shouleClearCache = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_agreement).performClick();
        BaseWebActivity web = startedActivity(BaseWebActivity.class);
        ShadowWebView page = shadowOf(page(web));
        assertEquals("用户协议", web.titleView.tv_title.getText().toString());
        assertEquals(Config.AGREEMENT_URL, page.getLastLoadedUrl());

        // Two history entries are pushed, with the second current. The first back tap goes back
        // once and the screen stays open; after that there is no entry left, so the last tap
        // closes it.
        page.pushEntryToHistory(Config.AGREEMENT_URL);
        page.pushEntryToHistory(Config.AGREEMENT_URL + "#more");
        web.titleView.iv_back.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());

        pulledDown(web.findViewById(R.id.swipe_refresh));
        // The pull both clears the WebView cache and reloads once.
        assertTrue(page.wasClearCacheCalled());
        assertEquals(1, page.getReloadInvocations());

        web.titleView.iv_back.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void htmlWithPageTitleAndEmptyLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(login).htmlContent("<p>notice</p>").useWebTitle(true));
        BaseWebActivity web = startedActivity(BaseWebActivity.class);
        ShadowWebView page = shadowOf(page(web));
        assertEquals("<p>notice</p>", page.getLastLoadDataWithBaseURL().data);
        // Acts as the page reporting its title; with useWebTitle set, the title replaces the
        // header text.
        page.getWebChromeClient().onReceivedTitle(page(web), "Page title");
        assertEquals("Page title", web.titleView.tv_title.getText().toString());

        // Nothing to show: the link is refused, and a page started without one closes.
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(login).title("empty"));
        // Neither a URL nor HTML is given, so startMe starts nothing and shows the not_link_url
        // toast instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.not_link_url), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next assertion passes only on a toast shown by the
        // activity itself.
        ShadowToast.reset();
        // Started with a bare intent rather than through startMe, the activity finishes itself
        // during setup.
        web = Robolectric.buildActivity(BaseWebActivity.class, new Intent(app, BaseWebActivity.class)).setup().get();
        assertTrue(web.isFinishing());
        assertEquals(app.getString(R.string.not_link_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugPageOpens() {
        TestWebActivity.startMe(Robolectric.buildActivity(LoginActivity.class).setup().get());
        TestWebActivity web = startedActivity(TestWebActivity.class);
        assertFalse(web.isFinishing());
        assertEquals(View.VISIBLE, web.titleView.getVisibility());
        // The debug page's address is the server's base with the API path swapped for the H5 test
        // page and its hash route.
        assertEquals(server.baseUrl().replace("/api/mp/app/", "/h5/test.html#/teacher/test"), shadowOf(page(web)).getLastLoadedUrl());
    }
}
