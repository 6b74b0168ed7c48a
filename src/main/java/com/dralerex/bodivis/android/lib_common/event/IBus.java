/*
 * BusManager.getBus returns the implementation callers use; posted events must implement IEvent,
 * while register and unregister take any object.
 */
package com.dralerex.bodivis.android.lib_common.event;

/**
 * The event bus: objects register their @Subscribe methods and receive the events posted.
 */
public interface IBus {

    void register(Object object);

    void unregister(Object object);

    void post(IEvent event);

    /**
     * Posts the event and keeps it for objects that register later.
     */
    void postSticky(IEvent event);
}
