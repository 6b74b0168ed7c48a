/*
 * Tracks open activities in a stack in the order they were pushed, and keeps a table of fragment
 * callbacks keyed by an integer flag. Both live in static fields, so every caller of the singleton
 * sees the same state. Activities enter through pushActivity and leave through the finish methods,
 * which remove them and call finish. exitApp finishes everything, then asks the system to kill
 * background processes for the package.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.Stack;

public class AppManager {
    private AppManager(){}

    private static class InstanceHolder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private static Stack<Activity> activityStack;
    private static SparseArray<BaseFragment> callbacks;

    /**
     * A later call with the same flag replaces the earlier callback. The table is created on first
     * registration, so getCallback returns null before that.
     */
    public void registerCallback(int flag, BaseFragment callback) {
        if (callbacks == null) {
            callbacks = new SparseArray<>();
        }
        callbacks.put(flag, callback);
    }

    public BaseFragment getCallback(int flag) {
        return callbacks != null ? callbacks.get(flag) : null;
    }

    public SparseArray<BaseFragment> getCallbacks() {
        return callbacks != null ? callbacks : null;
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * Needs at least one earlier pushActivity; on a null or empty stack this throws instead of
     * returning null.
     */
    public Activity currentActivity() {
        return activityStack.lastElement();
    }


    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishCurrent(){
        Activity activity =activityStack.lastElement();
        finishActivity(activity);
    }

    public void finishActivityByClass(Class<?> activityClass) {
        // Only the first activity of exactly that class is finished, since subclasses don't match.
        // The break after the removal ends the loop before it reads the changed stack again.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(activityClass)) {
                finishActivity(activity);
                break;
            }
        }
    }

    public void finishAll() {
        if (activityStack != null && !activityStack.isEmpty()) {
            for (int i = 0, size = activityStack.size(); i < size; i++) {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }
            // Cleared only after the loop, so the indices used above stay valid.
            activityStack.clear();
        }
    }

    public void keepOnly(Activity activity) {
        if (activityStack == null || activityStack.size() == 0) return;

        // Compares by reference. Every other activity is finished, then the stack is rebuilt
        // holding just the given one, even if it was not in the stack before.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(i) != null) {
                if (activity != activityStack.get(i)) {
                    activityStack.get(i).finish();
                }
            }
        }
        activityStack.clear();
        pushActivity(activity);
    }

    public void exitApp(Context context) {
        // Any exception from finishing or from the system service is logged instead of thrown.
        try {
            finishAll();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
        }
        catch (Exception e) {
            Log.e("ActivityManager", "app exit" + e.getMessage());
        }
    }

}
