/*
 * Keeps a process-wide list of live BaseActivity instances so they can be finished one at a time
 * or all at once. BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
package com.jaldano.adulttoy.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack
{
    private static final String TAG="a";
    private static List<BaseActivity> activities;
    static {
        activities= new ArrayList<BaseActivity>();
    }
    public static void addActivity(BaseActivity baseActivity) {
        Logger.logDebug("addActivity(" + baseActivity.getClass().getSimpleName() + ")");
        activities.add(baseActivity);
    }

    public static void removeActivity(BaseActivity baseActivity) {
        Logger.logDebug("removeActivity(" + baseActivity.getClass().getSimpleName() + ")");
        baseActivity.finish();
        activities.remove(baseActivity);
    }

    /**
     * Finishes every tracked activity first, then empties the list in one step.
     */
    public static void removeAllActivities() {
        Logger.logDebug("removeAllActivity");
        for (final Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
