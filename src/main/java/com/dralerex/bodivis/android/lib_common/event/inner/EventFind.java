/*
 * Registers an object on the bus by reflection. For each @Subscribe method it builds an
 * EventSubscriber and a filtered subscription to SUBJECT, and adds that subscription's Disposable
 * to the caller's CompositeDisposable. No observeOn is applied, so a handler runs on the thread
 * that posted.
 */
package com.dralerex.bodivis.android.lib_common.event.inner;

import com.dralerex.bodivis.android.lib_common.event.Subscribe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the @Subscribe methods of an object (its class and superclasses) and subscribes each to
 * the bus's subject. A handler runs on the posting thread for every event that is an instance of
 * its argument type.
 */
public class EventFind extends EventBase {

    private EventFind() {
    }

    public static EventComposite findAnnotatedSubscriberMethods(Object object, CompositeDisposable compositeDisposable) {
        Set<EventSubscriber> subscribers = new HashSet<>();
        // An overridden handler is found in the subclass and its superclass: subscribe it once.
        Set<String> seen = new HashSet<>();
        // Walks from the object's class up to Object without including it, and getDeclaredMethods
        // also yields private and protected handlers.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && seen.add(method.getName() + method.getParameterTypes()[0].getName())) {
                    final EventSubscriber subscriber = new EventSubscriber(object, method);
                    subscribers.add(subscriber);
                    compositeDisposable.add(SUBJECT.filter(new Predicate<Object>() {
                        @Override
                        public boolean test(Object event) {
                            // isInstance also accepts subclasses and implementors, so a handler
                            // that takes IEvent receives every event posted.
                            return subscriber.getParameter().isInstance(event);
                        }
                    }).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) {
                            try {
                                subscriber.handleEvent(event);
                            } catch (InvocationTargetException e) {
                                // An exception thrown inside a handler is printed here, and the
                                // subscription keeps receiving events.
                                e.printStackTrace();
                            }
                        }
                    }));
                }
            }
        }
        return new EventComposite(compositeDisposable, object, subscribers);
    }
}
