/*
 * Plain holder for a version string, a description and a url, set and read through its getters and
 * setters with no checks on any value.
 */
package com.garvanix.qfsdfx.update;

/**
 * 服务器上的版本信息
 */
public class UpdateInfo {
    private String version;
    private String description;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
