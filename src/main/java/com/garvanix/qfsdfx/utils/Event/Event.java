/*
 * EventObject whose source is the payload handed to listeners.
 */
package com.garvanix.qfsdfx.utils.Event;

import java.util.EventObject;

/**
 * 事件，source 为事件携带的数据
 */
public class Event extends EventObject {

    public Event(Object source) {
        super(source);
    }
}
