/*
 * Tracks the app's live activities in one static stack and starts new ones. Activities are pushed
 * as they are created and taken off through removeActivity or finishActivity. The most recently
 * pushed one serves as currentActivity, which the list adapters use as the context for image
 * loading and resources. The stack is created on the first push, so until then size reports zero
 * and currentActivity returns null.
 */
package com.ym.ecpark.bugatti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityStackManager {

    /**
     * Static, so every caller of getInstance shares the same contents; it stays null until
     * pushActivity runs.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStackManager instance;

    private ActivityStackManager() {
    }

    /**
     * 单例模式
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 添加Activity到Stack
     */
    public void pushActivity(Activity activity) {
        // Creates the stack on first use; there is no duplicate check, so pushing the same
        // activity twice stores it twice.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 启动指定的Activity
     */
    public void startActivity(Context packageContext, Class<? extends Activity> cls) {
        Intent intent = new Intent();
        intent.setClass(packageContext, cls);
        // NEW_TASK lets the start work from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        packageContext.startActivity(intent);
    }

    /**
     * 启动指定的Activity with Extras
     */
    public void startActivityWithExtras(Context packageContext, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(packageContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != extras) {
            intent.putExtras(extras);
        }
        packageContext.startActivity(intent);
    }

    /**
     * 结束除了此Activity(exception)以外的Activity
     */
    public void finishOthers(Class cls) {
        // Walks from the top down so removals inside finishActivity do not shift indexes not yet
        // visited. With stack [A, B, C] and cls of B, C is finished at index 2, then A at index 0,
        // leaving [B]. With no stack, size() is 0 and the loop never runs.
        for (int i = size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取当前的Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        Activity activity = null;
        try {
            // If nothing has been pushed yet the stack is null; the resulting exception is caught
            // and null is returned.
            if (activityStack.size() > 0) {
                activity = activityStack.lastElement();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * 从堆栈中移除Activity
     */
    public void removeActivity(Activity activity) {
        if (null == activityStack || null == activity) return;
        activityStack.remove(activity);
    }

    /**
     * 结束当前的Activity（堆栈中最后一个压入的）
     */
    public void finishCurrent() {
        try {
            // lastElement throws on an empty or missing stack; the catch turns that into a no-op.
            Activity activity = activityStack.lastElement();
            finishActivity(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (null == activity) return;
        try {
            // Removal comes before finish, so the entry leaves the stack even if finish throws.
            activityStack.remove(activity);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取堆栈数量
     */
    public int size() {
        int ret = 0;
        if (null != activityStack && activityStack.size() > 0) {
            ret = activityStack.size();
        }
        return ret;
    }
}
