package com.cytaria.camera.sweet.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities (QTBaseActivity adds and removes each), so all of them can be closed
 * at once.
 */
public class ActivityUtil {

    private static ActivityUtil instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first match; an activity not in the stack is ignored, so removing after
        // popAllActivity does nothing.
        activityStack.remove(activity);
    }

    /** Finishes every registered activity. */
    public void popAllActivity() {
        // Pops newest first and ends with an empty stack; activities already finishing are dropped
        // without a second finish().
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
