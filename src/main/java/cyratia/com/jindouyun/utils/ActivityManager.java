/*
 * Keeps a process-wide list of the activities pushed to it, so that all of them can be finished in
 * one call; the single instance is created on first use.
 */
package cyratia.com.jindouyun.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activities pushed here are finished together by finishAllActivity.
 */
public class ActivityManager {
    static ActivityManager instance;
    List<Activity> activities = new LinkedList<Activity>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishing does not remove an entry, so the list is cleared afterwards. An activity pushed
     * twice is finished twice.
     */
    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
