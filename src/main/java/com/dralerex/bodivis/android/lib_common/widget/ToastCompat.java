/*
 * Makes a toast through Toast.makeText with the same three arguments, so every caller goes through
 * one place.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
