/*
 * Goes through startService, so a stopped service is created first and may auto-connect before the
 * disconnect runs.
 */
package com.yf.gattlib.server.android;

import android.content.Context;

/** Asks GattServerService to drop the link to the band at address, or to the current band for null. */
public final class DisconnectDeviceCommand {
    public static void excute(Context context, String address) {
        context.startService(CommandExcutor.command(context, CommandExcutor.DISCONNECT, address));
    }
}
