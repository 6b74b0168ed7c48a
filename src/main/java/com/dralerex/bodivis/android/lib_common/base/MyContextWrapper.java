/*
 * Builds a context whose resources resolve strings and other qualified resources for one chosen
 * locale instead of the system's.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * A context whose resources speak the given language: activities wrap their base context in it
 * (attachBaseContext) so that the language chosen in the app holds whatever the system's is.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Copies the current configuration so density, orientation and other settings stay; only
        // the locale changes.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A one-entry list makes this locale the only one, so no system fallback locale is
        // consulted; LocaleList needs API 24 or higher.
        configuration.setLocales(new LocaleList(locale));
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
