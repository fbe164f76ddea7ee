/*
 * Plain holder of ten string fields (hhid, lxrid, index, pagenumber, isdrhh, issession, userid,
 * xxid, mytximage and tximage); each is null until its setter runs, and nothing is validated or
 * converted.
 */
package com.garvanix.qfsdfx.bean;

public class HhidBean {
    private String hhid;
    private String lxrid;
    /**
     * index and pagenumber are stored as strings, so any numeric use needs parsing by the caller,
     * which fails on null or non-digit text.
     */
    private String index;
    private String pagenumber;
    /**
     * isdrhh and issession are free strings; no fixed set of values is enforced here.
     */
    private String isdrhh;
    private String issession;
    private String userid;
    private String xxid;
    /**
     * mytximage and tximage are independent fields; setting one never changes the other.
     */
    private String mytximage;
    private String tximage;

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


    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(String pagenumber) {
        this.pagenumber = pagenumber;
    }


    public String getIssession() {
        return issession;
    }

    public void setIssession(String issession) {
        this.issession = issession;
    }


    public String getIsdrhh() {
        return isdrhh;
    }

    public void setIsdrhh(String isdrhh) {
        this.isdrhh = isdrhh;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getXxid() {
        return xxid;
    }

    public void setXxid(String xxid) {
        this.xxid = xxid;
    }

    public String getHhid() {
        return hhid;
    }

    public void setHhid(String hhid) {
        this.hhid = hhid;
    }

    public String getLxrid() {
        return lxrid;
    }

    public void setLxrid(String lxrid) {
        this.lxrid = lxrid;
    }
}
