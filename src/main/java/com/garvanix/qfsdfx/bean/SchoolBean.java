/*
 * Contact list request holding only the user id.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 联系人列表请求
 */
public class SchoolBean {
    private String userId;

    public void setUserId(String userId) { this.userId = userId; }
}
