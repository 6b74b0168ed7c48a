/*
 * Tints the window's status bar and, when a view is passed, lets content draw under the bar while
 * pushing that view down by the bar's height. setColor and apply only build the colour; every path
 * ends in the three-argument setStatusBarColor, which does all the window work.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar tinting. An alpha (0-255) darkens the colour by that much; a view handed in is laid
 * out under the status bar and moved down by the bar's height, for screens drawn behind the bar.
 */
public class EmptyViewHelper {

    public static void setColor(Activity activity, int color, int alpha) {
        // keep is the share of each channel that stays: alpha 51 gives 0.8, so red 200 becomes
        // 160, and the result is fully opaque.
        float keep = 1 - alpha / 255f;
        setStatusBarColor(activity, Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, null);
    }

    public static void setStatusBarColor(Activity activity, int color, View offsetView) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar backgrounds enabled, or the colour set
        // below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (offsetView != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The system dimension is looked up by name; if it is not found (id 0) the margin is
            // left as it is.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
            // The bar height is added to the current top margin, so each call with the same view
            // moves it down again.
            params.topMargin += id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
            offsetView.setLayoutParams(params);
        }
    }

    /** A translucent status bar (black at the given alpha) over the content, the view moved below it. */
    public static void apply(Activity activity, int alpha, View offsetView) {
        // Black at the given alpha: 0 leaves the bar fully transparent over the content, 255 makes
        // it solid black.
        setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0), offsetView);
    }

    /**
     * setup is a plain alias of apply.
     */
    public static void setup(Activity activity, int alpha, View offsetView) {
        apply(activity, alpha, offsetView);
    }
}
