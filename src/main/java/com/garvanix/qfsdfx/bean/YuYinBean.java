/*
 * Voice upload reply: a success flag, a message and a list of YuYinModel entries that hold the
 * stored file names.
 */
package com.garvanix.qfsdfx.bean;

import com.garvanix.qfsdfx.model.YuYinModel;

import java.util.List;

/**
 * 语音上传返回
 */
public class YuYinBean {
    private boolean success;
    private String msg;
    private List<YuYinModel> names;

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public List<YuYinModel> getNames() { return names; }
}
