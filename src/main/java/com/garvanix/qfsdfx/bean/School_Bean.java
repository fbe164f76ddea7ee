/*
 * Contact list reply: a success flag, a message and a list of School_M departments.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 联系人列表返回
 */
public class School_Bean {
    private boolean success;
    private String msg;
    private List<School_M> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<School_M> getItems() { return items; }
}
