/*
 * Checks the home banner: its tap opens a web screen with the banner's page and title, and that
 * screen's share icon opens the share popup with its platforms. A platform tap closes the popup.
 */
package com.tortelin.home;

import android.view.View;
import android.widget.PopupWindow;

import com.tortelin.R;
import com.tortelin.ui.BannerWebActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.view.dialog.ShareDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BannerShareTest extends HomeScreen {

    @Test
    public void bannerOpensItsPageAndShares() {
        openHome();
        // The banner image is found inside the banner view, since the tap must land on a bound
        // page.
        tap(home.findViewById(R.id.banner).findViewById(R.id.iv_banner));
        BannerWebActivity web = startedActivity(BannerWebActivity.class);
        assertEquals(server.baseUrl().replaceAll("/api/.*", "") + "/h5/banner-reading-month.html",
                web.getIntent().getStringExtra(BaseWebActivity.EXTRA_URL));
        assertEquals("春季阅读月", text(web.getWindow().getDecorView(), R.id.tv_title));

        View share = web.findViewById(R.id.iv_title_right);
        // The share icon must be visible on the banner page.
        assertTrue(share.isShown());
        tap(share);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof ShareDialog && popup.isShowing());
        View view = popup.getContentView();
        assertEquals("请选择分享平台", text(view, R.id.tv_title));
        assertNotNull(find(view, "QQ"));
        assertNotNull(find(view, "朋友圈"));
        // Choosing a platform closes the popup.
        tap(find(view, "微信"));
        assertFalse(popup.isShowing());
    }
}
