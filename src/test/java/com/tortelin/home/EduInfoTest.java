/*
 * Checks the reading-news list and its detail page. The list screen must show the titles newest
 * first, with a refresh that rebinds the rows. A tap on a row must start the detail screen once
 * only. The detail screen must load the item's HTML into its web view. An id the server does not
 * know must end in a dialog offering a retry. Two helpers find the list holding a view and a
 * view's vertical position in the window.
 */
package com.tortelin.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.tortelin.R;
import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.ui.EduWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.fragment.EduInfoListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EduInfoTest extends HomeScreen {

    /** The list holding this view. */
    private static RecyclerView listOf(View view) {
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        // Walks up the parents until a RecyclerView is met.
        return (RecyclerView) view;
    }

    /**
     * Returns the y position in the window, so a smaller value is higher on screen.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void newsListOpensEachItemOnce() {
        openHome();
        tap(home.findViewById(R.id.ll_read_info));
        OneFragmentActivity list = startedActivity(OneFragmentActivity.class);
        View root = list.getWindow().getDecorView();
        waitFor(() -> find(root, "三年级推荐书目公布") != null && find(root, "如何陪孩子读一本书") != null);
        assertEquals("悦读资讯", text(root, R.id.tv_title));
        // The newer item must sit above the older one.
        assertTrue("newest first", top(find(root, "如何陪孩子读一本书")) < top(find(root, "三年级推荐书目公布")));

        // A refresh (what a pull calls) binds the rows again; a tap on a news item still opens it once.
        Object shown = listOf(find(root, "如何陪孩子读一本书")).getAdapter();
        ((EduInfoListFragment) list.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // A changed adapter shows the refresh has rebound the list before the tap below.
        waitFor(() -> listOf(find(root, "如何陪孩子读一本书")).getAdapter() != shown);
        touch(find(root, "如何陪孩子读一本书"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EduWebActivity.class.getName(), opened.getComponent().getClassName());
        // A second started activity would mean one touch opened the page twice.
        assertNull("opened again", shadowOf(app).getNextStartedActivity());

        // The detail screen is built from the intent the tap started, so it gets the item's id
        // from that intent.
        EduWebActivity page = Robolectric.buildActivity(EduWebActivity.class, opened).setup().get();
        // The bridge web view wraps a plain WebView, which is what records the loaded content.
        WebView web = (WebView) ((WVJBWebView) page.findViewById(R.id.webview)).getView();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The item's HTML body is loaded as data with a base URL, not fetched as a page.
        assertEquals("<p>每天固定二十分钟，和孩子一起读。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // An item the server does not know offers a retry.
        EduWebActivity.startMe(list, 999);
        // Item 999 is unknown to the test server, so its load fails.
        startedActivity(EduWebActivity.class);
        // The failure shows a dialog with a "重试" button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试") != null);
    }
}
