/*
 * Write-only pin request holding the user id, hhid and the isZd flag, all kept as strings.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 消息置顶请求
 */
public class Zd_Sub {
    private String userId;
    private String hhid;
    private String isZd;

    public void setUserId(String userId) { this.userId = userId; }
    public void setHhid(String hhid) { this.hhid = hhid; }
    public void setIsZd(String isZd) { this.isZd = isZd; }
}
