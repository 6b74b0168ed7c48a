package com.dralerex.bodivis.android.lib_common.event;

/**
 * Posted on logout so that the main screen closes itself.
 */
public class MainFinishEvent implements IEvent {
}
