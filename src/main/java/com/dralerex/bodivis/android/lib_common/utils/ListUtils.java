/*
 * Treats null, empty collections, empty maps and zero-length text as empty; any other object,
 * including arrays and numbers such as 0, counts as not empty.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import java.util.Collection;
import java.util.Map;

/** Null and emptiness check for the values callers hand in (collections, maps, text, ids). */
public class ListUtils {

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return false;
    }
}
