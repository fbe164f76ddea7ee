/*
 * Contact detail request: the asking user's id and the contact's lxrid, both write-only.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 联系人详情请求
 */
public class Personal_Get {
    private String userId;
    private String lxrid;

    public void setUserId(String userId) { this.userId = userId; }
    public void setLxrid(String lxrid) { this.lxrid = lxrid; }
}
