/*
 * Builds the connect intent and starts the service with it; startService creates the service first
 * if it is not running.
 */
package com.yf.gattlib.server.android;

import android.content.Context;
import android.content.Intent;

/** Asks GattServerService to connect to a band. */
public final class ConnectDeviceCommand {
    public static void excute(Context context, ConnectConfig config) {
        Intent intent = CommandExcutor.command(context, CommandExcutor.CONNECT, config.address);
        // These extra names must match the ones CommandExcutor.excute reads.
        intent.putExtra("newGatt", config.newGatt);
        intent.putExtra("unpair", config.unpair);
        intent.putExtra("remember", config.remember);
        context.startService(intent);
    }
}
