/*
 * Immutable event that carries an int message code and any payload. It can only be built through
 * post, which sends it to the default EventBus as a sticky event.
 */
package com.garvanix.qfsdfx.base;

import org.greenrobot.eventbus.EventBus;

public class AppEvent {
    private Object data;
    private int msg;

    private AppEvent() {
        throw new UnsupportedOperationException("禁止无参构造");
    }

    private AppEvent(int msg, Object data) {
        this.msg = msg;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getMsg() {
        return msg;
    }

    public static void post(int msg, Object data) {
        EventBus.getDefault().postSticky(new AppEvent(msg, data));
    }

}
