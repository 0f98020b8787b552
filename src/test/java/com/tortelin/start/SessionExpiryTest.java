/*
 * Checks that a logged-in session the server no longer recognises ends in the expiry dialog, and
 * that confirming it logs out, starts the login screen and finishes the main screen. The main
 * screen is built after login() with an explicit intent, and the home score proves the session
 * works. Then the server is reset, and the Me tab's points request has to bring up the dialog.
 */
package com.tortelin.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.manager.AcM;
import com.tortelin.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SessionExpiryTest extends Screens {
    private static final String EXPIRED = "您的登录状态已过期，请重新登录";

    @Test
    public void http401WhileLoggedInAsksToLogInAgain() {
        login();
        // As the login screen starts it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        TextView score = main.fragments[0].getView().findViewById(R.id.tv_score);
        waitFor(() -> "1280".contentEquals(score.getText())); // the home data came with the live session
        // With the session still valid there must be no expiry dialog, so the one checked later
        // can only come from the reset.
        assertNull(dialogWith(EXPIRED));

        server.reset(); // the server forgets the session
        tap(main, R.id.tab_me); // the Me tab asks for the points
        waitFor(() -> dialogWith(EXPIRED) != null);
        Dialog expired = dialogWith(EXPIRED);
        // Showing the dialog does not log out; only its confirm button clears the login, which the
        // next assertion checks.
        assertTrue(AcM.get().isLogin());
        tap(expired.findViewById(R.id.tv_define));
        assertFalse(AcM.get().isLogin());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
