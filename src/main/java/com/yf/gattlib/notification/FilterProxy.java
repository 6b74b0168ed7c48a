/*
 * Single shared proxy that builds a three-stage FilterChain once and guards it with one owner
 * string. The stages are added in this order: package to kind, then the per-kind drop list from
 * MessageFilterConfig, then the quiet-hours window from GattAppInstance. A stage drops a
 * notification by returning data with a null source and the kind unchanged.
 */
package com.yf.gattlib.notification;

import android.text.TextUtils;

import com.yf.gattlib.application.GattAppInstance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The filters every posted notification goes through before it reaches the band: known apps only,
 * kinds the band filters out dropped, nothing in the do-not-disturb window. One listener owns it
 * at a time, so a notification seen by two listeners is sent once.
 */
public class FilterProxy {
    private static final FilterProxy sInstance = new FilterProxy();

    public static FilterProxy instance() {
        return sInstance;
    }

    private final FilterChain mChain = new FilterChain();
    private String mOwner;

    private FilterProxy() {
        mChain.addFiler(new PackageFilter());
        mChain.addFiler(new NotificationFilter() {
            @Override
            public FilterData filter(FilterData data) {
                byte[] out = GattAppInstance.instance().getMessageFilterConfig().getFilterOutList();
                // A kind past the end of the list is kept; a nonzero byte at the kind's index
                // drops it. For example, the list {0, 1} keeps kind 0, drops kind 1 and keeps kind
                // 2.
                return data.kind < out.length && out[data.kind] != 0 ? new FilterData(null, data.kind) : data;
            }
        });
        mChain.addFiler(new NotificationFilter() {
            @Override
            public FilterData filter(FilterData data) {
                // Read on every call, so a changed window takes effect at once.
                return isAntiDisturbTime() ? new FilterData(null, data.kind) : data;
            }
        });
    }

    /** True when owner now owns the proxy, having owned it or found it free. */
    public synchronized boolean setOwner(String owner) {
        // The current owner may call again and still gets true; any other owner gets false until
        // resetOwner frees it.
        if (mOwner == null || mOwner.equals(owner)) {
            mOwner = owner;
            return true;
        }
        return false;
    }

    public synchronized void resetOwner() {
        mOwner = null;
    }

    public FilterData filter(FilterData data) {
        return mChain.filter(data);
    }

    /** Whether the time of day is in [begin, end), a window that may pass midnight. */
    private static boolean isAntiDisturbTime() {
        String begin = GattAppInstance.instance().getFilterBeginTime();
        String end = GattAppInstance.instance().getFilterEndTime();
        // There is no window when either end is unset or both ends are equal.
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end) || begin.equals(end)) {
            return false;
        }
        // Zero-padded HH:mm strings sort in clock order, so string comparison works. Locale.US
        // keeps the digits ASCII.
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        // 09:00 to 17:00 needs begin <= now < end. 22:00 to 07:00 passes midnight because begin is
        // after end, so 23:30 and 06:00 fall inside while 12:00 does not.
        return begin.compareTo(end) < 0 ? now.compareTo(begin) >= 0 && now.compareTo(end) < 0
                : now.compareTo(begin) >= 0 || now.compareTo(end) < 0;
    }
}
