/*
 * One chat message: the send time, a flag for messages from others, the content and a type code
 * from SmsType, plus the strings xxid, hhid, userid, qzid, lxr, tximage, voice, recordtime, isdrhh
 * and url. Accessors only read and write the fields, with no checks.
 */
package com.garvanix.qfsdfx.bean;

public class Sms {
    /**
     * The explicit null matches the default; stime and content stay null until set.
     */
    private String stime = null;
    /**
     * A string flag that starts as "0", so a new message counts as not from others until set; any
     * string is accepted.
     */
    private String isComMsg = "0"; // 标识信息是否为他人发送
    private String content = null;
    /**
     * Starts as SMS_TEXT, but setSms_type accepts any string, not only the SmsType codes.
     */
    private String sms_type = SmsType.SMS_TEXT; // 标识信息类型 1 是文本 2为语音 3为图片
    private String xxid;
    private String hhid;
    private String userid;
    private String lxr;
    private String tximage;
    private String voice;

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getTximage() {
        return tximage;
    }

    public void setTximage(String tximage) {
        this.tximage = tximage;
    }

    /**
     * recordtime, isdrhh and qzid, like the other fields with no initializer, are null until their
     * setters run.
     */
    private String recordtime;
    private String isdrhh;
    private String qzid;

    /**
     * Stored as given; nothing checks that it is a valid address.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQzid() {
        return qzid;
    }

    public void setQzid(String qzid) {
        this.qzid = qzid;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getIsdrhh() {
        return isdrhh;
    }

    public void setIsdrhh(String isdrhh) {
        this.isdrhh = isdrhh;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHhid() {
        return hhid;
    }

    public void setHhid(String hhid) {
        this.hhid = hhid;
    }

    public String getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(String recordtime) {
        this.recordtime = recordtime;
    }

    public String getIsComMsg() {
        return isComMsg;
    }

    public void setIsComMsg(String isComMsg) {
        this.isComMsg = isComMsg;
    }

    public String getSms_type() {
        return sms_type;
    }

    public void setSms_type(String sms_type) {
        this.sms_type = sms_type;
    }

    public String getXxid() {
        return xxid;
    }

    public void setXxid(String xxid) {
        this.xxid = xxid;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
