/*
 * Holds static bubble-view values (a count and an avatar URL) and sends ACTION_UPDATA_BUBBLE_VIEW
 * locally so receivers can redraw.
 */
package com.tortelin.manager;

import android.content.Intent;

import com.tortelin.util.LocalBroadcastUtils;

public class BubbleManager {

    public static final String ACTION_UPDATA_BUBBLE_VIEW = "ACTION_UPDATA_BUBBLE_VIEW";

    public static int newReadDynamics;
    public static String recentDynamicsAvatarUrl = "";

    public static void broadcastUpdataBubbleView() {
        Intent intent = new Intent(ACTION_UPDATA_BUBBLE_VIEW);
        LocalBroadcastUtils.sendLocalBroadcase(intent);
    }

}
