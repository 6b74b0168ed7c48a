/*
 * Holds one registered object's subscriptions: the disposable container that unregister disposes,
 * the object itself, and the set of its subscriber methods. subscriberSticky hands stored sticky
 * events to matching subscribers, then removes the delivered event types from the sticky store
 * shared through EventBase, so a consumed sticky event is not delivered to objects registered
 * afterwards.
 */
package com.dralerex.bodivis.android.lib_common.event.inner;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支持粘性事件
 */

public class EventComposite extends EventBase {
    private CompositeDisposable compositeDisposable;

    private Object object;

    private Set<EventSubscriber> subscriberEvents;

    public EventComposite(CompositeDisposable compositeDisposable, Object object, Set<EventSubscriber> subscriberEvents) {
        this.compositeDisposable = compositeDisposable;
        this.object = object;
        this.subscriberEvents = subscriberEvents;
    }

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public final Object getObject() {
        return this.object;
    }

    public final Set<EventSubscriber> getSubscriberEvents() {
        return this.subscriberEvents;
    }

    public final void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    public final void setObject(Class<?> object) {
        this.object = object;
    }

    public final void setSubscriberEvents(Set<EventSubscriber> subscriberEvents) {
        this.subscriberEvents = subscriberEvents;
    }


    /**
     * 遍历订阅者与粘性事件的集合，判断全体订阅者中是否有粘性事件的订阅者，有进行数据反射
     * 最后移除已处理的粘性事件
     *
     * @param stickyEvents 粘性事件的集合
     */
    public final void subscriberSticky(Map<Class<?>, Object> stickyEvents) {
        // Keys are collected and removed after the loop rather than during it, so the entry set is
        // never modified while being iterated.
        List<Class<?>> keys = new ArrayList<>();
        for (Map.Entry entry : stickyEvents.entrySet()) {
            for (EventSubscriber event : subscriberEvents) {
                // Class identity comparison: a subscriber whose parameter is a supertype matches
                // nothing. An event stored under RemindEvent.class reaches a RemindEvent
                // parameter, not an IEvent one.
                if (entry.getKey() == event.getParameter()) {
                    try {
                        // The key is recorded before invoking the handler, so the event is still
                        // removed even if the handler throws.
                        keys.add((Class<?>) entry.getKey());
                        event.handleEvent(entry.getValue());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        /*粘性事件只订阅一次*/
        stickyEventMapRemove(keys);

    }
}
