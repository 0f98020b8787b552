package com.tortelin.me;

import android.os.Looper;
import android.view.View;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;
import com.tortelin.R;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The Me tab's tests: logged in, the main screen on its Me tab. */
abstract class MeScreens extends AppTest {

    /** Lets the last tap's re-enabling run (ButterKnife keeps it in a static), so the next test's taps count. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: after the main thread has run (ButterKnife's click listeners wait for it). */
    void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Taps the view showing this text under root (a dialog's). */
    void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    /** Shows the main screen on its Me tab; activities started so far are dropped. */
    View meTab(ActivityController<MainActivity> main) {
        main.setup();
        tap(main.get().findViewById(R.id.tab_me));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return main.get().fragments[2].getView();
    }
}
