/*
 * Holds one picked image's path, display name and time added. Two images are equal when their
 * paths match ignoring case, and hashCode lowercases the path with Locale.ROOT so equal images
 * hash alike, which lets lists and sets find an image by its path.
 */
package com.garvanix.qfsdfx.utils.takephoto.Model;

import java.util.Locale;

/**
 * 图片
 */
public class Image_M {

    public String path;    //图片路径
    public String name;    //图片名称
    public long time;      //添加时间

    public Image_M(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Image_M other = (Image_M) o;
            // A null argument casts fine and gives false; an object of another class throws
            // ClassCastException, which is printed, and super.equals then returns false for that
            // different object.
            return other != null && this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return path.toLowerCase(Locale.ROOT).hashCode();
    }
}
