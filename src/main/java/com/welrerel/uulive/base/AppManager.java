package com.welrerel.uulive.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so that all of them can be closed at once.
 */
public class AppManager {

    private static final List<Activity> sActivities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * Finishes every tracked activity. The list is copied first, because finishing may remove
     * entries while the loop runs.
     */
    public static void finishAll() {
        List<Activity> copy;
        synchronized (AppManager.class) {
            copy = new ArrayList<>(sActivities);
            sActivities.clear();
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
