/*
 * Write-only request for a personal-info change: callers set user id, phone, jtzz, email and sex,
 * and nothing in this class reads them back.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 修改个人信息请求
 */
public class XgGrxxBean {
    private String userId;
    private String phone;
    private String jtzz;
    private String email;
    private String sex;

    public void setUserId(String userId) { this.userId = userId; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setJtzz(String jtzz) { this.jtzz = jtzz; }
    public void setEmail(String email) { this.email = email; }
    public void setSex(String sex) { this.sex = sex; }
}
