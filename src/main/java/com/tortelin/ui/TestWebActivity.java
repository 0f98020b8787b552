/*
 * Opens the shared web screen on the test page URL from Config, with the title bar made visible
 * after the base view setup.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.config.Config;

public class TestWebActivity extends BaseWebActivity {

    public static void startMe(@NonNull Activity activity) {
        startMe(new StartParams(activity).setTo(TestWebActivity.class)
                .url(Config.testPage()));
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setVisibility(View.VISIBLE);
    }
}
