/*
 * Face search reply that pairs the numeric error_code with a SearchSBean result.
 */
package com.garvanix.qfsdfx.model.face.bean;

/**
 * 人脸搜索返回 {"error_code":0,"result":{..}}
 */
public class SearchRBean {
    private int error_code;
    private SearchSBean result;

    public int getError_code() { return error_code; }
    public SearchSBean getResult() { return result; }
}
