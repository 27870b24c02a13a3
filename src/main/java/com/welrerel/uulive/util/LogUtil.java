package com.welrerel.uulive.util;

import android.util.Log;

import com.welrerel.uulive.BuildConfig;

/**
 * Logging that stays silent in non-debug builds.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
