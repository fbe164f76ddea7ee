/*
 * Personal info reply: a success flag, a message and a list of GrxxModel records, with getters
 * only.
 */
package com.garvanix.qfsdfx.bean;

import com.garvanix.qfsdfx.model.GrxxModel;

import java.util.List;

/**
 * 个人信息返回
 */
public class FanHuiGrxxBean {
    private boolean success;
    private String msg;
    private List<GrxxModel> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<GrxxModel> getItems() { return items; }
}
