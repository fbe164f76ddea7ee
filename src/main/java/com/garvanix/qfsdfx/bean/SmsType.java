/*
 * Holds the string codes that Sms stores in sms_type; the class is final and contains only
 * constants.
 */
package com.garvanix.qfsdfx.bean;

public final class SmsType {
    public static final String SMS_TEXT = "1";
    public static final String SMS_VOICE = "2";
    public static final String SMS_PICTURE = "3";
}
