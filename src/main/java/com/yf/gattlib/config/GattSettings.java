/*
 * Wraps one private preferences file so the library's classes read and write plain values by key.
 * Writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.yf.gattlib.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's settings, kept in the shared preferences "gatt_settings". */
public class GattSettings {
    private final SharedPreferences mPreferences;

    public GattSettings(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mPreferences = context.getSharedPreferences("gatt_settings", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so the next read returns its default.
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent; LastConnection and MusicExtractorProxy pass null
     * here to mean nothing stored.
     */
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }
}
