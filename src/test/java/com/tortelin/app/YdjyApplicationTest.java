/*
 * Checks that the running application is a TinkerApplication and is the context
 * YdjyApplication.getAppContext returns, and that ActivityManager records a freshly set up
 * LoginActivity as its top activity.
 */
package com.tortelin.app;

import com.tortelin.AppTest;
import com.tortelin.manager.ActivityManager;
import com.tortelin.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class YdjyApplicationTest extends AppTest {

    @Test
    public void startUpTracksActivities() {
        assertTrue(app instanceof TinkerApplication);
        assertSame(app, YdjyApplication.getAppContext());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertSame(activity, ActivityManager.get().getTopActivity());
    }
}
