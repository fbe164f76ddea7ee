/*
 * Department list reply for member selection: a success flag, a message and ChooseBm_M_New items.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 选择成员的部门列表返回
 */
public class School_Bean_New {
    private boolean success;
    private String msg;
    private List<ChooseBm_M_New> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<ChooseBm_M_New> getItems() { return items; }
}
