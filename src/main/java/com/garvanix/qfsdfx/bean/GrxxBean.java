/*
 * Personal info request holding only the user id.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 个人信息请求
 */
public class GrxxBean {
    private String userId;

    public void setUserId(String userId) { this.userId = userId; }
}
