/*
 * Holds a group entry made of the strings userId, grouptx, groupmc and groupryid, each null until
 * its setter runs.
 */
package com.garvanix.qfsdfx.bean;

public class Group_M {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGrouptx() {
        return grouptx;
    }

    public void setGrouptx(String grouptx) {
        this.grouptx = grouptx;
    }

    public String getGroupmc() {
        return groupmc;
    }

    public void setGroupmc(String groupmc) {
        this.groupmc = groupmc;
    }

    public String getGroupryid() {
        return groupryid;
    }

    public void setGroupryid(String groupryid) {
        this.groupryid = groupryid;
    }

    /**
     * Declared after their accessors; in Java the order of declaration has no effect on access.
     */
    private String grouptx;
    private String groupmc;
    private String groupryid;
}
