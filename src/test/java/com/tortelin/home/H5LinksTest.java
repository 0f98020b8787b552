/*
 * Checks that four home buttons each start the web screen on the server's h5 page with the given
 * title.
 */
package com.tortelin.home;

import android.content.Intent;

import com.tortelin.R;
import com.tortelin.ui.BaseWebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class H5LinksTest extends HomeScreen {

    /**
     * Taps the button and checks the next started intent. The URL is the server base with
     * everything from "/api/" stripped plus "/h5/" and the page name and ".html". The title goes
     * as a separate extra.
     */
    private void assertOpens(int button, String page, String title) {
        tap(home.findViewById(button));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl().replaceAll("/api/.*", "") + "/h5/" + page + ".html", intent.getStringExtra(BaseWebActivity.EXTRA_URL));
        assertEquals(title, intent.getStringExtra(BaseWebActivity.EXTRA_TITLE));
    }

    @Test
    public void linksOpenTheServersH5Pages() {
        openHome();
        // A user's first tap comes a moment after the login, not within the same millisecond.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertOpens(R.id.btn_read_analysis, "reading_analysis", "阅读分析");
        assertOpens(R.id.iv_bell, "message_center", "消息中心");
        assertOpens(R.id.ll_score_count, "my_integral", "我的积分");
        // The article button passes an empty title.
        assertOpens(R.id.btn_article, "article_list", "");
    }
}
