/*
 * Static slots for shared EventSource instances; each one is null until assigned.
 */
package com.garvanix.qfsdfx.utils.Event;

/**
 * 全局事件源
 */
public class EventSourceCatch {
    public static EventSource EVENT_MSG_TOAST;
    public static EventSource EVENT_SMS_END;
    public static EventSource EVENT_SMS_NOTIFY;
    public static EventSource EVENT_YUYIN_CHANGE;
}
