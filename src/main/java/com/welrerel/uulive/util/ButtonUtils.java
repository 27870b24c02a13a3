package com.welrerel.uulive.util;

/**
 * Guards buttons against double taps.
 */
public class ButtonUtils {

    private static final long DIFF_MS = 1000;

    private static long sLastClickTime;
    private static int sLastViewId = -1;

    private ButtonUtils() {
    }

    /**
     * True when the same view was tapped less than a second ago.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == sLastViewId && now - sLastClickTime < DIFF_MS;
        sLastViewId = viewId;
        sLastClickTime = now;
        return fast;
    }
}
