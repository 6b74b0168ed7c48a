/*
 * Returns the width and height in pixels from the display metrics of the given context's
 * resources, which follow its current orientation.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.content.Context;

/** Screen size in pixels. */
public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
