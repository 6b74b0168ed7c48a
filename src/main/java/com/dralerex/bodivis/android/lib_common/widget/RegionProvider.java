/*
 * Builds a new provider on every getInstance or forContext call and keeps only the application
 * context. getRegion reads the country of the current configuration's locale each time; it is
 * empty when the locale has no country.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;

/** The user's region for the request headers: the country of the app's current locale. */
public class RegionProvider {

    private final Context context;

    private RegionProvider(Context context) {
        // Holding the application context means the provider does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static RegionProvider getInstance(Context context) {
        return new RegionProvider(context);
    }

    public static RegionProvider forContext(Context context) {
        return getInstance(context);
    }

    public String getRegion() {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
