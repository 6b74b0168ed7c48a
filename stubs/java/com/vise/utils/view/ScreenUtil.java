package com.vise.utils.view;

import android.content.Context;

/**
 * Stand-in of ViseUtils (not served): the screen helper that the coach overlay calls.
 */
public class ScreenUtil {

    /** The width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
