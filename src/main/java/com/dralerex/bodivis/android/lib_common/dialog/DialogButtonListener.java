/*
 * Routes a dialog's left or right click through chained default methods down to empty leaf
 * methods, so a subclass overrides only the names its dialog uses.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.view.View;

/**
 * Clicks on a two-button dialog. The dialogs report the left and right buttons under several
 * names; each left name ends in onNegativeClick and onManClick, each right name in onPositiveClick
 * and onWomanClick, so a listener overrides the pair its dialog means. All do nothing by default.
 */
public abstract class DialogButtonListener {

    public void onLeftButtonClick(View view) {
        onLeftClick(view);
    }

    public void onRightButtonClick(View view) {
        onRightClick(view);
    }

    /**
     * Both leaves run on every left click, negative first, and overriding onLeftClick without
     * calling super stops both of them.
     */
    public void onLeftClick(View view) {
        onNegativeClick(view);
        onManClick(view);
    }

    public void onRightClick(View view) {
        onPositiveClick(view);
        onWomanClick(view);
    }

    public void onNegativeClick(View view) {
    }

    public void onPositiveClick(View view) {
    }

    public void onManClick(View view) {
    }

    public void onWomanClick(View view) {
    }
}
