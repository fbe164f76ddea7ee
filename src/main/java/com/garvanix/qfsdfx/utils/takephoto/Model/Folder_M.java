/*
 * Holds one image folder: its last directory name, full path, cover image and the images in it.
 * Two instances count as equal when their paths match, ignoring case; the class has no behaviour
 * beyond this.
 */
package com.garvanix.qfsdfx.utils.takephoto.Model;

import java.util.List;

/**
 * 文件夹
 */
public class Folder_M {

    public String name;           //最后一级目录名称
    public String path;           //文件夹的路径
    public Image_M cover;   //封面图片
    public List<Image_M> images;       //文件夹下的所有图片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Image_M getCover() {
        return cover;
    }

    public void setCover(Image_M cover) {
        this.cover = cover;
    }

    public List<Image_M> getImages() {
        return images;
    }

    public void setImages(List<Image_M> images) {
        this.images = images;
    }

    @Override
    public boolean equals(Object o) {
        try {
            Folder_M other = (Folder_M) o;
            // Only the path is compared, so "/DCIM/Camera" and "/dcim/camera" are equal even when
            // name, cover or images differ.
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // This line is reached only when the cast failed, and it falls back to Object identity.
        return super.equals(o);
    }
}
