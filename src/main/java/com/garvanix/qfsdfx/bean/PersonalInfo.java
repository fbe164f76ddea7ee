/*
 * Contact detail reply: a success flag and message, plus the contact's name, department, unit,
 * job, email, sex, birthday and avatar.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 联系人详情返回
 */
public class PersonalInfo {
    private boolean success;
    private String msg;
    private String name;
    private String department;
    private String unit;
    private String job;
    private String email;
    private String sex;
    /**
     * Kept as a string, so whatever date format arrives is passed on unparsed.
     */
    private String birthday;
    private String tximage;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public String getName() { return name; }
    public String getDepartment() { return department; }
    public String getUnit() { return unit; }
    public String getJob() { return job; }
    public String getEmail() { return email; }
    public String getSex() { return sex; }
    public String getBirthday() { return birthday; }
    public String getTximage() { return tximage; }
}
