/*
 * Runs a notification through the shared filter chain. If it survives, it is broadcast inside the
 * app with its kind and text.
 */
package com.yf.gattlib.notification;

import android.app.Notification;
import android.content.Intent;

import com.yf.gattlib.application.GattAppInstance;

/**
 * Sends a notification that passed the filters to the library's receivers in package: action
 * ACTION_NOTIFICATION, with its state ("posted"), package, id, kind, title and text.
 */
public final class BroadcastUtils {
    public static final String ACTION_NOTIFICATION = "com.yf.gattlib.intent.action.NOTIFICATION";

    public static boolean broadcast(FilterProxy filter, NotificationSource source, String state) {
        // The data starts with kind 0, and the package stage replaces it with the app's own kind.
        FilterData data = filter.filter(new FilterData(source, 0));
        // A dropped notification returns false, and nothing is sent.
        if (FilterData.isEmptyResult(data)) {
            return false;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION);
        intent.putExtra("state", state);
        intent.putExtra("package", source.getPackageName());
        intent.putExtra("id", source.getId());
        intent.putExtra("kind", data.kind);
        Notification n = source.getNotification();
        // A notification without extras is sent without title and text. getCharSequence falls back
        // to the empty string when a value is absent or null, so "null" is never sent.
        if (n != null && n.extras != null) {
            intent.putExtra("title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE, "")));
            intent.putExtra("text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT, "")));
        }
        // Sent only to in-package receivers, which BroadcastReceiverInPackage checks on arrival.
        GattAppInstance.instance().getBroadcastProxy().sendBroadcastInPackage(intent);
        return true;
    }
}
