/*
 * Biometric auth reply holding only a success flag and message.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 生物认证返回
 */
public class SWRZBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
}
