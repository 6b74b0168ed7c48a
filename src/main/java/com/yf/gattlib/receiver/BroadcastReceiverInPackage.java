/*
 * Base receiver that hands on only intents addressed to this app's package. Implicit broadcasts,
 * whose getPackage is null, are dropped.
 */
package com.yf.gattlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives only the broadcasts that this app sent to itself (BroadcastProxy.sendBroadcastInPackage). */
public abstract class BroadcastReceiverInPackage extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The app's own package is compared against the intent's package, so a null there gives
        // false instead of an exception.
        if (context.getPackageName().equals(intent.getPackage())) {
            onReceiveInPackage(context, intent);
        }
    }

    public abstract void onReceiveInPackage(Context context, Intent intent);
}
