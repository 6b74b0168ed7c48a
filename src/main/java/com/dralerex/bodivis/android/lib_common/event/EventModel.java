/*
 * Event payload holding a share-click flag and a class reference; setShareClick returns this so
 * calls can chain.
 */
package com.dralerex.bodivis.android.lib_common.event;

public class EventModel implements IEvent {

    private boolean isShareClick;
    private Class aClass;

    public Class getaClass() {
        return aClass;
    }


    public boolean isShareClick() {
        return isShareClick;
    }

    public EventModel setShareClick(boolean shareClick) {
        isShareClick = shareClick;
        return this;
    }
}
