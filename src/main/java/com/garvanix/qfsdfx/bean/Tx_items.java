/*
 * Names of one uploaded file; only the new name can be read.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 上传文件名：原名和服务器上的新名
 */
public class Tx_items {
    private String oldname;
    private String newname;

    public String getNewname() { return newname; }
}
