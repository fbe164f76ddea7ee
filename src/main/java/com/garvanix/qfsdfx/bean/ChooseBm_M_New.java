/*
 * Holds one school entry, with a name, an id and a child count kept as text, plus its
 * ChooseCy_M_New items and a checked flag used for selection.
 */
package com.garvanix.qfsdfx.bean;

import java.util.ArrayList;
import java.util.List;

public class ChooseBm_M_New {
    private String schoolname;
    private String schoolid;
    private String childnum;
    /**
     * Starts as an empty list; if setCylist replaces it with null, getChildrenCount and
     * getChildItem throw NullPointerException.
     */
    private List<ChooseCy_M_New> items = new ArrayList<>();

    private boolean isChecked = false;


    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }
    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getChildnum() {
        return childnum;
    }

    public void setChildnum(String childnum) {
        this.childnum = childnum;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this object.
     */
    public List<ChooseCy_M_New> getCylist() {
        return items;
    }

    public void setCylist(List<ChooseCy_M_New> cylist) {
        this.items = cylist;
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    // The number of children
    public int getChildrenCount() {
        return items.size();
    }

    // Get a child item
    public ChooseCy_M_New getChildItem(int index) {
        // index must be between 0 and size minus 1, or List.get throws IndexOutOfBoundsException.
        return items.get(index);
    }

    // Reverse selection state
    public void toggle() {
        isChecked = !isChecked;
    }
}
