package com.tortelin.home;

import android.view.View;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;

/** The main screen after a login, as the home tab's tests start from it. */
abstract class HomeScreen extends AppTest {
    MainActivity main;
    View home;

    /** Logs in, opens the main screen and waits for the dashboard's live answer. */
    void openHome() {
        main = openMain();
        home = main.fragments[0].getView();
        waitFor(() -> text(home, com.tortelin.R.id.tv_task_count).length() > 0);
    }
}
