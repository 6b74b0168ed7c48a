/*
 * Maps package names to kinds 0 to 5 in a static table that is filled once. An unknown package is
 * dropped with its kind left as it came in.
 */
package com.yf.gattlib.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets through only the notifications of known apps, giving each its kind (the index of
 * MessageFilterConfig's list: call, SMS, QQ, WeChat, mail, social).
 */
public class PackageFilter implements NotificationFilter {
    private static final Map<String, Integer> sWhitePackages = new HashMap<>();

    public static synchronized void initWhitePackages() {
        // Later calls return at once. Until the first call the map is empty, so every notification
        // is dropped.
        if (!sWhitePackages.isEmpty()) {
            return;
        }
        put(0, "com.android.phone", "com.android.dialer", "com.android.server.telecom");
        put(1, "com.android.mms", "com.android.messaging", "com.google.android.apps.messaging");
        put(2, "com.tencent.mobileqq");
        put(3, "com.tencent.mm");
        put(4, "com.android.email", "com.google.android.gm");
        put(5, "com.facebook.katana", "com.twitter.android", "com.whatsapp");
    }

    private static void put(int kind, String... packages) {
        for (String p : packages) {
            // A package listed twice keeps the last kind put.
            sWhitePackages.put(p, kind);
        }
    }

    @Override
    public FilterData filter(FilterData data) {
        // data.source must not be null, because its package is read here.
        Integer kind = sWhitePackages.get(data.source.getPackageName());
        return new FilterData(kind == null ? null : data.source, kind == null ? data.kind : kind);
    }
}
