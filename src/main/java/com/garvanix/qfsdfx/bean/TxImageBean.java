/*
 * Upload reply holding a success flag and the list of stored file names; msg has no getter.
 */
package com.garvanix.qfsdfx.bean;

import java.util.List;

/**
 * 文件上传返回
 */
public class TxImageBean {
    private boolean success;
    private String msg;
    private List<Tx_items> names;

    public boolean isSuccess() { return success; }
    public List<Tx_items> getNames() { return names; }
}
