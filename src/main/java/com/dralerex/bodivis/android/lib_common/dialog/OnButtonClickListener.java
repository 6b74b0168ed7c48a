/*
 * Selection dialogs call onButtonClick; a subclass overrides either it or onItemClick, which
 * receives the same button and position.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.widget.Button;

/** A click on an item of a selection dialog; onButtonClick hands it on to onItemClick. */
public abstract class OnButtonClickListener {

    public void onButtonClick(Button button, int position) {
        onItemClick(button, position);
    }

    public void onItemClick(Button button, int position) {
    }
}
