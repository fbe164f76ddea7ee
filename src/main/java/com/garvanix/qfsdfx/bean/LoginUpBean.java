/*
 * Login request with user name, password and an isStu flag held as a string. isStu is the only
 * field that can also be read back.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 登录请求
 */
public class LoginUpBean {
    private String uname;
    private String upwd;
    private String isStu;

    public void setUname(String uname) { this.uname = uname; }
    public void setUpwd(String upwd) { this.upwd = upwd; }
    public String getIsStu() { return isStu; }
    public void setIsStu(String isStu) { this.isStu = isStu; }
}
