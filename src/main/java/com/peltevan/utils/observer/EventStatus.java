package com.peltevan.utils.observer;

/**
 * A status that the presenters post on the EventBus, with its message (an lk, a code or an error).
 */
public class EventStatus {
    public final int status;
    public final String message;

    public EventStatus(int status) {
        this(status, null);
    }

    public EventStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
