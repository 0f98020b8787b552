package com.tortelin.me;

import android.view.View;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;
import com.tortelin.R;

import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The Me tab's tests: logged in, the main screen on its Me tab. */
abstract class MeScreens extends AppTest {

    /** Shows the main screen on its Me tab; activities started so far are dropped. */
    View meTab(ActivityController<MainActivity> main) {
        main.setup();
        tap(main.get().findViewById(R.id.tab_me));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return main.get().fragments[2].getView();
    }
}
