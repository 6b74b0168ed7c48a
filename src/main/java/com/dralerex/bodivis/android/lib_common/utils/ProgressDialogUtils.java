/*
 * Keeps at most one loading dialog for the whole app in static fields, tied to the context it was
 * built for. Showing it for a new activity first dismisses and drops the old dialog. Dismissing
 * always clears both fields, so the next show builds a fresh dialog. Every method touches the
 * dialog, so call them on the main thread.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.app.Activity;
import android.content.Context;

/** The one request progress dialog (a LoadDialog) shown while a request runs. */
public class ProgressDialogUtils {

    private static LoadDialog dialog;
    private static Context owner;

    static LoadDialog dialogFor(Context context) {
        // Example: after showing on activity A and then on B, the dialog of A is dismissed and a
        // new one is built for B.
        if (dialog == null || owner != context) {
            dismissProgress();
            dialog = new LoadDialog(context);
            owner = context;
        }
        return dialog;
    }

    public static void showProgress(Activity activity) {
        // A finishing activity gets no dialog, and a dialog that is already showing is not shown
        // twice.
        if (!activity.isFinishing() && !dialogFor(activity).isShowing()) {
            dialog.show();
        }
    }

    public static void showLoading(Activity activity) {
        showProgress(activity);
    }

    public static void show(Activity activity) {
        showProgress(activity);
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }

    public static void dismissLoading() {
        dismissProgress();
    }

    public static void dismiss() {
        dismissProgress();
    }
}
