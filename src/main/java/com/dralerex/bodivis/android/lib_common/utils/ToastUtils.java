/*
 * Every method goes through show(context, message, duration), which builds and shows a new toast
 * on each call. No earlier toast is cancelled here, so repeated calls line up one after another.
 * Variants without a duration use Toast.LENGTH_SHORT, while showLong and showLongToast use
 * Toast.LENGTH_LONG.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast; the other names are the ones callers use for the same job. */
public class ToastUtils {

    public static void show(Context context, CharSequence message, int duration) {
        // Toast.makeText needs a thread with a Looper, so call these methods from the main thread.
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int messageId) {
        // The id is resolved through the context's resources; an unknown id throws
        // Resources.NotFoundException before anything is shown.
        show(context, context.getString(messageId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        show(context, message, duration);
    }

    public static void showWithDuration(Context context, CharSequence message, int duration) {
        show(context, message, duration);
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int messageId) {
        show(context, context.getString(messageId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }
}
