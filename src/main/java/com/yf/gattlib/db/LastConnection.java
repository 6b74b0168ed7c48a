/*
 * Reads and writes one string, the last band, under a single key in GattSettings.
 * obtainLastConnection returns a fresh object each time, not a live view.
 */
package com.yf.gattlib.db;

import com.yf.gattlib.application.GattAppInstance;

/** The band connected to last, kept in the library's settings. */
public class LastConnection {
    private static final String KEY = "last connection";

    public String device;

    public static LastConnection obtainLastConnection() {
        LastConnection con = new LastConnection();
        // device is null when nothing has been saved.
        con.device = GattAppInstance.instance().getGattSettings().getString(KEY, null);
        return con;
    }

    /** Null forgets the band. */
    public static void save(String device) {
        GattAppInstance.instance().getGattSettings().putString(KEY, device);
    }
}
