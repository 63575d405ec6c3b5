/*
 * Tracks open activities in one static stack so they can be finished one by one, by exact class or
 * all at once.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理: BaseActivity 在 onCreate 时加入, 在 onDestroy 时移除.
 */
public class ActivityUtil {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Eager singleton; the class-based and finish-all methods are static and work on the same
     * stack.
     */
    private static ActivityUtil instance = new ActivityUtil();

    private ActivityUtil() {
    }

    public static ActivityUtil getAppManager() {
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移除并结束指定的 Activity (已在结束中的只移除)
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的 Activity
     */
    public static void finishActivity(Class<?> cls) {
        // Iterates over a copy because removing from the stack while looping over it would throw;
        // only the exact class matches, not subclasses.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束所有 Activity
     */
    public static void finishAllActivity() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        // The stack is emptied before any finish call, so later removals of these activities find
        // nothing to remove.
        activityStack.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
