/*
 * Keeps a static stack of open activities so they can all be finished at once. addActivity prunes
 * finished entries before pushing, and finishAllActivity finishes the rest and empties the stack.
 */
package com.garvanix.qfsdfx.base;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 打开的Activity栈：结束全部、退出应用
 */
public class BaseActivityManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static BaseActivityManager instance = new BaseActivityManager();

    public static BaseActivityManager getAppManager() {
        return instance;
    }

    /**
     * 添加Activity到栈，同时去掉已结束的
     */
    public void addActivity(Activity activity) {
        // Drops activities already finishing so the stack does not hold closed screens. Adding the
        // same activity twice keeps both entries.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) it.remove();
        }
        activityStack.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Cleared after the loop, because removing entries inside a for-each would throw.
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        // Only finishes activities. The context argument is unused, and the process itself is not
        // ended here.
        finishAllActivity();
    }
}
