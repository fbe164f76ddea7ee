/*
 * Response holder whose fields are public and also exposed through getters and setters: success,
 * msg, isdrhh, dhrxm, lxrid, lxrphone, tximage, mytximage and a list of Sms.
 */
package com.garvanix.qfsdfx.bean;

import java.util.ArrayList;
import java.util.List;

public class HuiHuaBean {
    /**
     * Public fields can be read or written directly; the accessors touch the same storage, so both
     * paths see each other's changes.
     */
    public boolean success;
    /**
     * The explicit null initializers match Java's defaults and change nothing.
     */
    public String msg = null;
    public String isdrhh = null;
    public String dhrxm = null;
    public String lxrid = null;
    public String lxrphone = null;
    public String tximage = null;
    public String mytximage = null;
    /**
     * Starts as an empty list so it can be iterated before data arrives; setItemlist(null)
     * replaces it with null.
     */
    public List<Sms> itemlist = new ArrayList<Sms>();

    public String getMytximage() {
        return mytximage;
    }

    public void setMytximage(String mytximage) {
        this.mytximage = mytximage;
    }

    public String getTximage() {
        return tximage;
    }

    public void setTximage(String tximage) {
        this.tximage = tximage;
    }

    public String getLxrid() {
        return lxrid;
    }

    public void setLxrid(String lxrid) {
        this.lxrid = lxrid;
    }

    public String getLxrphone() {
        return lxrphone;
    }

    public void setLxrphone(String lxrphone) {
        this.lxrphone = lxrphone;
    }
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

    public List<Sms> getItemlist() {
        return itemlist;
    }

    public void setItemlist(List<Sms> itemlist) {
        this.itemlist = itemlist;
    }
}
