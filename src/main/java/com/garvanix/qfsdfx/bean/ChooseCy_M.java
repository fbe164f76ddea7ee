/*
 * Holds one contact search hit: id, name, phone, image, school and department. It has getters
 * only, so fields stay null unless filled reflectively.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 联系人搜索结果
 */
public class ChooseCy_M {
    private String id;
    private String name;
    private String phone;
    private String img;
    private String school;
    private String bumen;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getImg() { return img; }
    public String getSchool() { return school; }
    public String getBumen() { return bumen; }
}
