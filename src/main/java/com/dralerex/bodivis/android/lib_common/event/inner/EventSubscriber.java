/*
 * Pairs a handler method with its receiver and invokes it reflectively with each matching event.
 */
package com.dralerex.bodivis.android.lib_common.event.inner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One @Subscribe method of one registered object.
 */
public class EventSubscriber {

    private final Object target;
    private final Method method;

    public EventSubscriber(Object target, Method method) {
        this.target = target;
        this.method = method;
        // Required because EventFind passes in declared methods that may be private.
        method.setAccessible(true);
    }

    /**
     * The type of the method's argument: the events it accepts.
     */
    public Class<?> getParameter() {
        return method.getParameterTypes()[0];
    }

    public void handleEvent(Object event) throws InvocationTargetException {
        try {
            // An exception thrown inside the handler arrives wrapped in InvocationTargetException,
            // which the caller handles.
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
