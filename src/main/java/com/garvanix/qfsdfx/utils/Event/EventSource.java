/*
 * Simple observer: listeners are kept in a Vector, and each TriggerEvent wraps the payload in a
 * single Event that all listeners share.
 */
package com.garvanix.qfsdfx.utils.Event;

import java.util.Vector;

/**
 * 事件源：登记监听者，触发时通知每一个监听者
 */
public class EventSource {

    private final Vector<EventSourceListener> listeners = new Vector<EventSourceListener>();

    public void addEventSourceListener(EventSourceListener listener) {
        listeners.add(listener);
    }

    public void TriggerEvent(Object source) {
        Event e = new Event(source);
        // Iterates over a copy so a listener can add listeners during notification without a
        // ConcurrentModificationException; listeners added that way are first called on the next
        // trigger.
        for (EventSourceListener listener : new Vector<EventSourceListener>(listeners)) {
            listener.TriggerEvent(e);
        }
    }
}
