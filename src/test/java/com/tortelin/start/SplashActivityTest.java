/*
 * Drives the launcher screen through the privacy dialog, the storage permission request and its
 * timed hand-off to the guide, login or main screen. launch() starts the manifest's launch intent,
 * and answer() replies to the permission request. The first test goes through three launches in a
 * row and depends on what earlier launches stored: consent, the guide being seen, and the login.
 * The second test checks that Back cannot dismiss the privacy dialog and that cancelling it stores
 * no consent.
 */
package com.tortelin.start;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.GuideActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends Screens {
    private static final String NO_STORAGE = "亲~读写内存还未授权哦~部分功能可能无法使用";

    /** The manifest's launcher, started as the launcher does. */
    private SplashActivity launch() {
        // The launch intent must resolve to SplashActivity, so a change of launcher in the
        // manifest fails here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        advance(0);
        return splash;
    }

    /** Answers the storage permission request as the user would. */
    private void answer(SplashActivity splash, boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("no permission asked", r);
        // The platform's permission screen was started for it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // The permission is granted before the result is delivered, so any permission check made
        // while handling it already sees it held.
        if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The single-element result array matches only a request for one permission.
        splash.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
    }

    @Test
    public void launchGoesToGuideThenLoginThenMain() throws Exception {
        SplashActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        tap(privacy.findViewById(R.id.tvUserPrivacy));
        assertAgreementOpened();
        tap(privacy.findViewById(R.id.tv_define)); // 同意申请
        assertFalse(privacy.isShowing());
        answer(splash, false); // refused: it goes on all the same
        assertEquals(NO_STORAGE, ShadowToast.getTextOfLatestToast());
        // On a first launch nothing starts at 2400 ms and the guide has started by 2500 ms, so the
        // long delay falls between the two.
        advance(2400); // first run of this version: the long splash
        assertNull(shadowOf(app).peekNextStartedActivity());
        advance(100);
        GuideActivity guide = startedActivity(GuideActivity.class);
        tap(guide, R.id.image_guide_begin);
        startedActivity(LoginActivity.class);

        // Next launch: consent kept (no dialog), guide seen, logged out; asked again, granted.
        int dialogs = ShadowDialog.getShownDialogs().size();
        splash = launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        answer(splash, true);
        // A later launch needs only 500 ms before the login screen starts.
        advance(500);
        startedActivity(LoginActivity.class);

        // Logged in, permission held: straight on to the main screen.
        login();
        splash = launch();
        // Once the permission is held, this launch makes no request, so no answer() is needed.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        advance(500);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with the refresh flag set, and the splash then finishes.
        assertTrue(main.getBooleanExtra("EXTRA_NEED_REFRESH_USER", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyDialogStaysOnBackAndCancelGoesOn() {
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Both the down and the up event are sent, so the dialog gets a complete Back press.
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("Back must not leave the splash stuck", privacy.isShowing());
        tap(privacy.findViewById(R.id.tv_cancel)); // 取消
        assertFalse(privacy.isShowing());
        assertEquals(NO_STORAGE, ShadowToast.getTextOfLatestToast());
        // With no consent stored, this still counts as a first run, so the long delay applies
        // again.
        advance(2500);
        startedActivity(GuideActivity.class);
        // No consent was stored: the next launch asks again.
        launch();
        // A new dialog instance on the next launch shows that cancelling stored nothing.
        assertNotSame(privacy, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
