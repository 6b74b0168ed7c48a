/*
 * Keeps the Application in a static field so code without a Context can reach strings, the debug
 * flag and the hotline dialler. init must run first: until then getContext and get return null and
 * getString throws a NullPointerException.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.dralerex.bodivis.android.lib_common.R;

/** Holds the Application (set by BaseApplication) for code that has no Context of its own. */
public class AppContextHolder {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return getContext();
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    /**
     * Returns its argument unchanged, or throws a NullPointerException with no message when it is
     * null.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * Reads the debuggable flag from the installed application info, and answers false instead of
     * throwing before init.
     */
    public static boolean isDebug() {
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Opens the dialler with the service hotline (string HOTLINEValue). */
    public static void dial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(R.string.HOTLINEValue)));
        // NEW_TASK lets a non-activity Context, such as the Application, start the dialler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * callHotline and dialHotline are plain aliases of dial.
     */
    public static void callHotline(Context context) {
        dial(context);
    }

    public static void dialHotline(Context context) {
        dial(context);
    }
}
