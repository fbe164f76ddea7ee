/*
 * Names of one voice file; only the new name on the server can be read.
 */
package com.garvanix.qfsdfx.model;

/**
 * 语音文件名：原名和服务器上的新名
 */
public class YuYinModel {
    private String oldname;
    private String newname;

    public String getNewname() { return newname; }
}
