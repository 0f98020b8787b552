package com.quabenia.util;

/**
 * Whether the app is in the background: fed by the activity lifecycle callbacks that
 * YdjyApplication registers, which count started and stopped activities.
 */
public class AppStateChecker {
    private static int startedCount = 0;

    /**
     * Called on each app start, so no count is carried over from an earlier Application.
     */
    public static void reset() {
        startedCount = 0;
    }

    public static void onActivityStarted() {
        startedCount++;
    }

    public static void onActivityStopped() {
        if (startedCount > 0) startedCount--;
    }

    /**
     * True when no activity is started, i.e. none is visible.
     */
    public static boolean isBackground() {
        return startedCount == 0;
    }
}
