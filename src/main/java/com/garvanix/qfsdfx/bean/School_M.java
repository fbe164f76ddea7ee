/*
 * Department with its name, a child count held as a string, and its people.
 */
package com.garvanix.qfsdfx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门及其人员
 */
public class School_M {
    private String schoolid;
    private String schoolname;
    private String childnum;
    /**
     * Starts as an empty list, so getItems is non-null unless something overwrites it with null.
     */
    private List<Renyuan_M> items = new ArrayList<>();

    public String getSchoolname() { return schoolname; }
    public String getChildnum() { return childnum; }
    public List<Renyuan_M> getItems() { return items; }
}
