package com.tortelin.framework.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The app's vertical list layout manager.
 */
public class YdjyLinearLayoutManager extends LinearLayoutManager {

    public YdjyLinearLayoutManager(Context context) {
        super(context);
    }
}
