/*
 * Group entry with id, name and image, getters only.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 群组
 */
public class Qz_M {
    private String id;
    private String name;
    private String img;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getImg() { return img; }
}
