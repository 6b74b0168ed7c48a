/*
 * A dialog whose only content is a bare ProgressBar on a transparent, untitled window.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** The loading dialog: a spinner on a clear background, not cancelled by touches outside it. */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not close it, but back still cancels it, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
