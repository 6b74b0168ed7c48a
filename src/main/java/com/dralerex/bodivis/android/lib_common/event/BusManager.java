/*
 * Creates the single RxBusImpl when the class loads and returns that same instance to every
 * caller.
 */
package com.dralerex.bodivis.android.lib_common.event;

/**
 * Holds the app's one bus.
 */
public class BusManager {

    private static final IBus BUS = new RxBusImpl();

    private BusManager() {
    }

    public static IBus getBus() {
        return BUS;
    }
}
