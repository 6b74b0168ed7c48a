/*
 * Hides the soft keyboard using the window token of the focused view, or of the decor view when no
 * view has focus.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    public static void hide(Activity activity) {
        // The decor view still supplies a window token, so the keyboard can be hidden when nothing
        // is focused.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * hideKeyboard is a plain alias of hide.
     */
    public static void hideKeyboard(Activity activity) {
        hide(activity);
    }
}
