/*
 * Plain mutable holder for nine string fields of a person record, each reached through its own
 * getter and setter pair that stores or returns the value as given, with no validation, copying or
 * conversion.
 */
package com.garvanix.qfsdfx.model;

public class GrxxModel {

    private String name;
    private String sex;
    private String gonghao;
    private String department;
    private String minzu;
    private String sfzhm;
    private String phone;
    private String jtzz;
    /**
     * Only email has an explicit null initializer, but every other field also reads null until its
     * setter is called, so callers must handle null from any getter.
     */
    private String email=null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGonghao() {
        return gonghao;
    }

    public void setGonghao(String gonghao) {
        this.gonghao = gonghao;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getMinzu() {
        return minzu;
    }

    public void setMinzu(String minzu) {
        this.minzu = minzu;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJtzz() {
        return jtzz;
    }

    public void setJtzz(String jtzz) {
        this.jtzz = jtzz;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
