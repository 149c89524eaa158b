/*
 * Keeps one process-wide list of observers. register ignores an observer that is already present.
 * post copies the list under the lock and calls each observer outside it, so an observer can
 * register or unregister inside onEvent without disturbing the loop. Such a change applies from
 * the next post.
 */
package com.peltevan.utils.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each posted status to the registered observers, on the posting thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final List<Observer> mObservers = new ArrayList<>();

    public interface Observer {
        void onEvent(EventStatus event);
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Observer observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregister(Observer observer) {
        mObservers.remove(observer);
    }

    public void post(EventStatus event) {
        List<Observer> observers;
        synchronized (this) {
            observers = new ArrayList<>(mObservers);
        }
        for (Observer observer : observers) {
            observer.onEvent(event);
        }
    }
}
