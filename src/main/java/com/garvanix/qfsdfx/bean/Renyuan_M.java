/*
 * Contact within a department: id, name, phone, bm, zw and avatar, with getters only.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 联系人
 */
public class Renyuan_M {
    private String id;
    private String name;
    private String phone;
    private String bm;
    private String zw;
    private String tximage;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getBm() { return bm; }
    public String getZw() { return zw; }
    public String getTximage() { return tximage; }
}
