/*
 * Response holding a success flag, a message and a list of LxrGroup_M departments, where each
 * department has a name, a childnum string and a list of Qz_M items.
 */
package com.garvanix.qfsdfx.bean;

import java.util.ArrayList;
import java.util.List;

public class Qz_Bean {
    private List<LxrGroup_M> departments = new ArrayList<>();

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

    private boolean success;
    private String msg;

    /**
     * A non-static inner class, so each instance needs an enclosing Qz_Bean to be created.
     */
    public class LxrGroup_M {
        private String departmentname;
        private String childnum;

        public String getDepartmentname() {
            return departmentname;
        }

        public void setDepartmentname(String departmentname) {
            this.departmentname = departmentname;
        }

        public String getChildnum() {
            return childnum;
        }

        public void setChildnum(String childnum) {
            this.childnum = childnum;
        }

        /**
         * Starts empty; childnum is a separate string and is not kept in step with items.size().
         */
        private List<Qz_M> items = new ArrayList<>();


        public List<Qz_M> getItems() {
            return items;
        }

        public void setItems(List<Qz_M> items) {
            this.items = items;
        }
    }
    public List<LxrGroup_M> getDepartments() {
        return departments;
    }

    public void setDepartments(List<LxrGroup_M> departments) {
        this.departments = departments;
    }

}
