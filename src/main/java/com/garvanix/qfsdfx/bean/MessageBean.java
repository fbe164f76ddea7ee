/*
 * Message list reply: a success flag, a message and a list of MessageItemBean entries.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 消息列表返回
 */
public class MessageBean {
    private boolean success;
    private String msg;
    private List<MessageItemBean> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<MessageItemBean> getItems() { return items; }
}
