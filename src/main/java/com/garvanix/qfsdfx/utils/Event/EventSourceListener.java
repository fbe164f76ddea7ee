/*
 * Callback every EventSource listener implements to receive the Event.
 */
package com.garvanix.qfsdfx.utils.Event;

import java.util.EventListener;

public interface EventSourceListener extends EventListener {
    void TriggerEvent(Event e);
}
