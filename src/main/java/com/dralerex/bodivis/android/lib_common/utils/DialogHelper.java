/*
 * A pass-through: with returns whatever ProgressDialogUtils.dialogFor gives for the context.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.content.Context;

/** The request progress dialog of ProgressDialogUtils, for code that shows it before subscribing. */
public class DialogHelper {

    public static LoadDialog with(Context context) {
        return ProgressDialogUtils.dialogFor(context);
    }
}
