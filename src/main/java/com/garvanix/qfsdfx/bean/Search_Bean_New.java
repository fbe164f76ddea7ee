/*
 * Same reply shape as Search_Bean but listing ChooseCy_M_New items; the class has getters and no
 * setters.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 选择成员的搜索返回
 */
public class Search_Bean_New {
    private boolean success;
    private String msg;
    private List<ChooseCy_M_New> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<ChooseCy_M_New> getItems() { return items; }
}
