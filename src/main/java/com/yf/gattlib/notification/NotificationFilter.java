/*
 * One stage of the chain: it returns the data to pass on, or data with a null source to drop it.
 */
package com.yf.gattlib.notification;

public interface NotificationFilter {
    FilterData filter(FilterData data);
}
