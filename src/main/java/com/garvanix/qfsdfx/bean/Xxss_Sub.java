/*
 * Write-only message-search request that carries the user id, an index and the search text, all as
 * strings.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 消息搜索请求
 */
public class Xxss_Sub {
    private String userId;
    private String index;
    private String search;

    public void setUserId(String userId) { this.userId = userId; }
    public void setIndex(String index) { this.index = index; }
    public void setSearch(String search) { this.search = search; }
}
