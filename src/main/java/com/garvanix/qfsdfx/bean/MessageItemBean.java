/*
 * One conversation row: messId, lxr, lasttime, lxrid, tximage, iszd, lxrcount and lastcontent are
 * kept as strings, and wdts, type and isdrdh as ints; accessors only read and write the fields.
 */
package com.garvanix.qfsdfx.bean;

public class MessageItemBean {
    private String messId;
    private String lxr;
    /**
     * Kept as text; no time format is parsed or enforced.
     */
    private String lasttime;
    private String lxrid;
    private String tximage;

    public String getIszd() {
        return iszd;
    }

    public void setIszd(String iszd) {
        this.iszd = iszd;
    }

    private String iszd;
    /**
     * A count held as a string, never parsed here, unlike wdts, which is an int.
     */
    private String lxrcount;
    private String lastcontent;
    /**
     * The int fields default to 0 when never set, so a missing value cannot be told apart from an
     * explicit 0.
     */
    private int wdts;
    private int type;
    /**
     * An int, matching the int isdrdh intent extra that BaseActivity builds from the push payload.
     */
    private int isdrdh;

    public String getTximage() {
        return tximage;
    }

    public void setTximage(String tximage) {
        this.tximage = tximage;
    }

    public String getLxrcount() {
        return lxrcount;
    }

    public void setLxrcount(String lxrcount) {
        this.lxrcount = lxrcount;
    }

    public int getIsdrdh() {
        return isdrdh;
    }

    public void setIsdrdh(int isdrdh) {
        this.isdrdh = isdrdh;
    }

    public int getWdts() {
        return wdts;
    }

    public void setWdts(int wdts) {
        this.wdts = wdts;
    }


    public String getMessId() {
        return messId;
    }

    public void setMessId(String messId) {
        this.messId = messId;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLastcontent() {
        return lastcontent;
    }

    public void setLastcontent(String lastcontent) {
        this.lastcontent = lastcontent;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getLxrid() {
        return lxrid;
    }

    public void setLxrid(String lxrid) {
        this.lxrid = lxrid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
