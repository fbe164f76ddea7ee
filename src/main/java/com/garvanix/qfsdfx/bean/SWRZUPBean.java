/*
 * Holds the strings name, rybh and ip with getters and setters; nothing is checked or formatted.
 */
package com.garvanix.qfsdfx.bean;

public class SWRZUPBean {
    private String name;
    private String rybh;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRybh() {
        return rybh;
    }

    public void setRybh(String rybh) {
        this.rybh = rybh;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Stored as plain text and never parsed as an address.
     */
    private String ip;
}
