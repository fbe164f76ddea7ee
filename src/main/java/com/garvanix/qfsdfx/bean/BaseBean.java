/*
 * Message list request holding the user id and an index; both can be set but not read back.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 消息列表请求
 */
public class BaseBean {
    private String userId;
    private String index;

    public void setUserId(String userId) { this.userId = userId; }
    public void setIndex(String index) { this.index = index; }
}
