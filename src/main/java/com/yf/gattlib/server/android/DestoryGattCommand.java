/*
 * Uses the application context, so it can be called from anywhere without a screen.
 */
package com.yf.gattlib.server.android;

import android.app.Application;

import com.yf.gattlib.application.GattAppInstance;

/** Stops GattServerService, which closes the GATT client and server. */
public final class DestoryGattCommand {
    public static void excute() {
        Application app = GattAppInstance.instance().getApplication();
        // stopService looks only at which service the intent names, so no command or address is
        // set.
        app.stopService(CommandExcutor.command(app, null, null));
    }
}
