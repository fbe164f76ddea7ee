/*
 * Checks connectivity through ConnectivityManager and opens the system wireless settings.
 */
package com.garvanix.qfsdfx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态
 */
public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means no connection at all, so the method returns false.
        return info != null && info.isConnected();
    }

    /**
     * 打开网络设置界面
     */
    public static void openSetting(Context context) {
        // The intent has no NEW_TASK flag, so context needs to be an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
