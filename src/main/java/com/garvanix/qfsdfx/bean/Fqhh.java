/*
 * Request to start a conversation, carrying the user id, jsrid and qf, which are set but not read
 * here.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 发起会话请求
 */
public class Fqhh {
    private String userId;
    private String jsrid;
    private String qf;

    public void setUserId(String userId) { this.userId = userId; }
    public void setJsrid(String jsrid) { this.jsrid = jsrid; }
    public void setQf(String qf) { this.qf = qf; }
}
