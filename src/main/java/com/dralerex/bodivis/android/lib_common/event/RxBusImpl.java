/*
 * Event bus built on the subject and sticky map inherited from EventBase. post pushes an event to
 * that subject; postSticky also stores it keyed by its runtime class, so only the latest sticky
 * event per class is kept. register scans an object for annotated subscriber methods, tracks the
 * resulting composite per object, and delivers stored sticky events at once; unregister disposes
 * that object's subscriptions.
 */
package com.dralerex.bodivis.android.lib_common.event;

import com.dralerex.bodivis.android.lib_common.event.inner.EventBase;
import com.dralerex.bodivis.android.lib_common.event.inner.EventComposite;
import com.dralerex.bodivis.android.lib_common.event.inner.EventFind;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 基于Rxjava实现的事件通信
 */

public class RxBusImpl extends EventBase implements IBus {

    /**
     * Keyed by the registered object itself; registering the same object again replaces its entry.
     */
    private ConcurrentMap<Object, EventComposite> mEventCompositeMap;

    public RxBusImpl() {
        mEventCompositeMap = new ConcurrentHashMap<>();
    }


    @Override
    public void post(IEvent event) {
        SUBJECT.onNext(event);
    }

    @Override
    public void postSticky(IEvent event) {
        // Stored before emitting, so an object registering later still receives it.
        STICKY_EVENT_MAP.put(event.getClass(), event);
        post(event);
    }

    @Override
    public void register(Object object) {
        if (object == null)
            throw new NullPointerException("Object to register must not be null.");
        EventComposite eventComposite = EventFind.findAnnotatedSubscriberMethods(object, new CompositeDisposable());
        mEventCompositeMap.put(object, eventComposite);
        // Sticky delivery is skipped entirely when no sticky events are stored.
        if (!STICKY_EVENT_MAP.isEmpty())
            eventComposite.subscriberSticky(STICKY_EVENT_MAP);
    }

    @Override
    public void unregister(Object object) {
        if (object == null)
            throw new NullPointerException("Object to register must not be null.");
        EventComposite eventComposite = mEventCompositeMap.get(object);
        if (eventComposite != null)
            eventComposite.getCompositeDisposable().dispose();
        mEventCompositeMap.remove(object);
    }


}
