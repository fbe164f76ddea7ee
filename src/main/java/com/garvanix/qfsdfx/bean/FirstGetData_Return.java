/*
 * Response holder with a success flag, a message, a list of Sms entries and the strings hhrs,
 * isdrhh, dhrxm, xxts and lxrphone; its accessors only read and write fields, with no checks or
 * conversion.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

public class FirstGetData_Return {
    private String hhrs;
    private String isdrhh;
    private String dhrxm;
    private String xxts;

    public String getLxrphone() {
        return lxrphone;
    }

    public void setLxrphone(String lxrphone) {
        this.lxrphone = lxrphone;
    }

    private String lxrphone;

    /**
     * Defaults to false when never set.
     */
    private boolean success;
    private String msg;
    /**
     * Has no initial value, so it stays null until setItemlist runs or a deserializer fills it;
     * callers that iterate it must allow for null.
     */
    private List<Sms> itemlist ;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Sms> getItemlist() {
        return itemlist;
    }

    public void setItemlist(List<Sms> itemlist) {
        this.itemlist = itemlist;
    }

    public String getHhrs() {
        return hhrs;
    }

    public void setHhrs(String hhrs) {
        this.hhrs = hhrs;
    }

    public String getIsdrhh() {
        return isdrhh;
    }

    public void setIsdrhh(String isdrhh) {
        this.isdrhh = isdrhh;
    }

    public String getDhrxm() {
        return dhrxm;
    }

    public void setDhrxm(String dhrxm) {
        this.dhrxm = dhrxm;
    }

    public String getXxts() {
        return xxts;
    }

    public void setXxts(String xxts) {
        this.xxts = xxts;
    }
}
