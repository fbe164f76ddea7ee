/*
 * Login reply: a success flag and message; the user's id, password, name, type, department, saas,
 * sex, avatar and code; and three lists. It has getters only, with no setters.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 登录返回
 */
public class LoginBean {
    private boolean success;
    private String msg;
    private String userId;
    private String pwd;
    private String name;
    private String usertype;
    private String department;
    private String saas;
    private String sex;
    private String tximg;
    private String code;
    /**
     * items1 and items both hold LoginItemBean modules.
     */
    private List<LoginItemBean> items1;
    /**
     * Holds plain strings, unlike the two LoginItemBean lists.
     */
    private List<String> items2;
    private List<LoginItemBean> items;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public String getUserId() { return userId; }
    public String getPwd() { return pwd; }
    public String getName() { return name; }
    public String getUsertype() { return usertype; }
    public String getDepartment() { return department; }
    public String getSaas() { return saas; }
    public String getSex() { return sex; }
    public String getTximg() { return tximg; }
    public String getCode() { return code; }
    public List<LoginItemBean> getItems1() { return items1; }
    public List<String> getItems2() { return items2; }
    public List<LoginItemBean> getItems() { return items; }
}
