package com.dralerex.bodivis.android.lib_common.event;

/**
 * Marker of everything that travels on the bus (IBus.post and postSticky).
 */
public interface IEvent {
}
