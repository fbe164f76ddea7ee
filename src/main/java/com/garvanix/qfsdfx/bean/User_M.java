/*
 * Holds eight String values, a search text and several ids, as a mutable bean. Each field has one
 * plain getter and setter with no checks or conversion, so any field not set stays null.
 */
package com.garvanix.qfsdfx.bean;

public class User_M {
	private String search;
	private String school_id;
	private String bmid;
	private String ryid;
	private String userId;
	private String timeid;
	/**
	 * Separate from bmid above: setBm_id and setBmid write different fields, and neither updates
	 * the other.
	 */
	private String bm_id;
	private String xqId;
	
	
	public String getXqId() {
		return xqId;
	}

	public void setXqId(String xqId) {
		this.xqId = xqId;
	}

	public String getTimeid() {
		return timeid;
	}

	public void setTimeid(String timeid) {
		this.timeid = timeid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBm_id() {
		return bm_id;
	}

	public void setBm_id(String bm_id) {
		this.bm_id = bm_id;
	}

	public String getSearch() {
		return search;
	}
	public void setSearch(String search) {
		this.search = search;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getBmid() {
		return bmid;
	}
	public void setBmid(String bmid) {
		this.bmid = bmid;
	}
	public String getRyid() {
		return ryid;
	}
	public void setRyid(String ryid) {
		this.ryid = ryid;
	}
	
}
