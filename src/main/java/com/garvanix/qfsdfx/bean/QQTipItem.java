/*
 * One popup menu entry whose title is fixed at construction.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 弹出菜单的一项
 */
public class QQTipItem {
    private String title;

    public QQTipItem(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
}
