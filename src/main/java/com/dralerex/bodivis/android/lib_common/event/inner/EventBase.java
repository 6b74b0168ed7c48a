/*
 * Static state shared by its subclasses such as EventFind, so every registration and post in the
 * process uses the same subject and sticky map.
 */
package com.dralerex.bodivis.android.lib_common.event.inner;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State shared by the bus and the subscriptions it makes: the subject every event goes through and
 * the sticky events kept per event class.
 */
public class EventBase {

    /**
     * toSerialized lets several threads post at once, while subscribers still receive events one
     * at a time.
     */
    protected static final Subject<Object> SUBJECT = PublishSubject.create().toSerialized();

    protected static final Map<Class<?>, Object> STICKY_EVENT_MAP = new ConcurrentHashMap<>();

    protected static void stickyEventMapRemove(List<Class<?>> keys) {
        for (Class<?> key : keys) {
            STICKY_EVENT_MAP.remove(key);
        }
    }
}
