/*
 * Tests the JPush paths. An opened-notification broadcast with contentType apns_activity starts
 * BaseWebActivity on the payload's activityURL, while another content type starts nothing.
 * JPushAnalysisActivity opens the page from its posUrl extra and finishes. Initialising JPush
 * stores the registration ID under the JPushid key.
 */
package com.tortelin.background;

import android.app.Activity;
import android.content.Intent;

import com.tortelin.AppTest;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.JPushAnalysisActivity;
import com.tortelin.util.JPushUtils;
import com.tortelin.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JPushTest extends AppTest {
    private static final String PAGE = "http://127.0.0.1/h5/activity.html";

    private static String payload(String contentType) {
        // Builds the extra that travels with a notification; contentType decides whether the page
        // at activityURL is opened.
        return "{\"contentType\":\"" + contentType + "\",\"activityURL\":\"" + PAGE + "\"}";
    }

    @Test
    public void openedActivityPushOpensItsPageOverMain() {
        openMain();
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // Targeted at this package so the app's own receiver gets it; each broadcast copies this
        // intent and adds its own extra.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        app.sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, payload("apns_notice")));
        // Broadcasts are handled on the looper, so time is advanced before anything is checked.
        advance(100);
        assertNull(shadowOf(app).getNextStartedActivity());   // other content does nothing

        app.sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, payload("apns_activity")));
        advance(100);
        BaseWebActivity web = startedActivity(BaseWebActivity.class);
        assertEquals(PAGE, web.getIntent().getStringExtra(BaseWebActivity.EXTRA_URL));
    }

    @Test
    public void analysisScreenOpensThePayloadsPage() {
        Intent intent = new Intent(app, JPushAnalysisActivity.class).putExtra("posUrl", payload("apns_activity"));
        Activity screen = Robolectric.buildActivity(JPushAnalysisActivity.class, intent).setup().get();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra(BaseWebActivity.EXTRA_URL));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registrationIdIsStoredForLogin() {
        // Cleared so initJPush runs again here, because the flag stays set across tests in the
        // same JVM.
        JPushUtils.isJPushInited = false;   // the application ran it in the JVM's first test only
        JPushUtils.initJPush();
        assertEquals(JPushInterface.getRegistrationID(app), SpUtils.getString("JPushid", ""));
    }
}
