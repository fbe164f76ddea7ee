/*
 * One app module entry from the login reply: splx, module name and logo path, with getters only.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 应用模块
 */
public class LoginItemBean {
    private String splx;
    private String mkName;
    private String logoPath;

    public String getSplx() { return splx; }
    public String getMkName() { return mkName; }
    public String getLogoPath() { return logoPath; }
}
