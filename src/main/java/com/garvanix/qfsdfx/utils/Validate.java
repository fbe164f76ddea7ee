/*
 * Treats null, whitespace-only text and the exact string null as empty; isNullTodefault replaces
 * such input with the default.
 */
package com.garvanix.qfsdfx.utils;

/**
 * 字符串判空
 */
public class Validate {

    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean noNull(String str) {
        return !isNull(str);
    }

    public static String isNullTodefault(String str, String defaultStr) {
        return isNull(str) ? defaultStr : str;
    }
}
