/*
 * Thin wrapper over the Logger library: e logs an error message, and json pretty-prints JSON under
 * a tag.
 */
package com.garvanix.qfsdfx.utils;

import com.orhanobut.logger.Logger;

/**
 * 日志
 */
public class KL {

    public static void e(String msg) {
        Logger.e(msg);
    }

    public static void json(String tag, String json) {
        Logger.t(tag).json(json);
    }
}
