/*
 * Compares two dotted version strings numerically, part by part, and wraps the platform's
 * empty-text check.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.text.TextUtils;

public class VersionUtils {

    /**
     * Compares dotted versions part by part as numbers: -1 when the second (the installed one) is
     * older than the first (the latest one), 1 when it is newer, 0 when they are equal.
     */
    public static int compareVersion(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing trailing parts count as 0, so "1.2" equals "1.2.0". Parts compare as
            // numbers, so "1.10" is newer than "1.9".
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                // Example: latest 1.2.10 and installed 1.2.9 first differ in the third part, and
                // 10 > 9 gives -1. An empty or non-numeric part throws NumberFormatException, and
                // a null argument throws NullPointerException.
                return y < x ? -1 : 1;
            }
        }
        return 0;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
