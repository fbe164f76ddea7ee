/*
 * Process-wide singleton that remembers the Activity last passed to setCurrentActivity, so other
 * code can ask whether that Activity is a SessionActivity.
 */
package com.garvanix.qfsdfx.utils;

import android.app.Activity;

import com.garvanix.qfsdfx.activity.SessionActivity;

/**
 * 当前界面
 */
public class AppContext {

    private static final AppContext instance = new AppContext();
    private Activity currentActivity;

    public static AppContext getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 当前是否在聊天界面
     */
    public boolean isInChatActivity() {
        // instanceof is false for null, so this returns false until an activity has been
        // registered.
        return currentActivity instanceof SessionActivity;
    }
}
