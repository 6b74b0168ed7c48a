/*
 * Immutable value passed from filter to filter; each stage returns a new one instead of changing
 * its input.
 */
package com.yf.gattlib.notification;

/**
 * A notification going through the filters, with the kind the package filter gave it (an index of
 * MessageFilterConfig's list). A filter that drops it returns data without a source.
 */
public class FilterData {
    public final NotificationSource source;
    public final int kind;

    public FilterData(NotificationSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    public static boolean isEmpty(FilterData data) {
        return data == null;
    }

    /**
     * A dropped result keeps its kind, so it still tells which kind was dropped.
     */
    public static boolean isEmptyResult(FilterData data) {
        return data == null || data.source == null;
    }
}
