package com.tortelin.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tortelin.AppTest;
import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.ui.BaseWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the start-up tests share: screens, taps and typing by id, dialogs and the agreement page. */
abstract class Screens extends AppTest {

    /** Starts a screen with the intent the app builds for it. */
    <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /** Taps the activity's view with this id. */
    void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The showing prompt dialog whose message is this text, or null. */
    Dialog dialogWith(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.tv_content);
            if (d.isShowing() && msg != null && message.contentEquals(msg.getText())) return d;
        }
        return null;
    }

    /** The agreement link opened the web screen on Config.AGREEMENT_URL, and the server serves that page. */
    void assertAgreementOpened() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Config.AGREEMENT_URL, intent.getStringExtra(BaseWebActivity.EXTRA_URL));
        HttpURLConnection c = (HttpURLConnection) new URL(Config.AGREEMENT_URL).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
