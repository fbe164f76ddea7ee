/*
 * Deserialized contact search reply: a success flag, a message and the matched ChooseCy_M items,
 * exposed through getters only.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 联系人搜索返回
 */
public class Search_Bean {
    private boolean success;
    private String msg;
    private List<ChooseCy_M> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<ChooseCy_M> getItems() { return items; }
}
