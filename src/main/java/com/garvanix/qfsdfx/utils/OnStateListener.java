/*
 * Callback that reports an integer state together with a message text.
 */
package com.garvanix.qfsdfx.utils;

/**
 * 状态回调
 */
public interface OnStateListener {
    void onState(int state, String msg);
}
