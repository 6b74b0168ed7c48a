/*
 * Turns a stored string of '0' and '1' characters into the filter array, one character per kind in
 * order.
 */
package com.yf.gattlib.client.message.filter;

import com.yf.gattlib.application.GattAppInstance;

/** The filter-out list kept in the library's settings under "notification filter out list". */
public class DbMessageFilterConfig implements MessageFilterConfig {
    private static final String KEY = "notification filter out list";

    @Override
    public byte[] getFilterOutList() {
        // A missing setting reads as the empty string, so nothing is filtered out.
        String stored = GattAppInstance.instance().getGattSettings().getString(KEY, "");
        byte[] list = new byte[KINDS];
        for (int i = 0; i < KINDS && i < stored.length(); i++) {
            // "0100000" gives {0,1,0,0,0,0,0}. Any character but '1' counts as 0, kinds past a
            // short string stay 0, and characters past KINDS are ignored.
            list[i] = (byte) (stored.charAt(i) == '1' ? 1 : 0);
        }
        return list;
    }
}
