package com.dralerex.bodivis.android.lib_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. Each put is applied at once; commit() writes synchronously.
 * The typed getters accept any stored number, so a value put as an int reads back as a long.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the value with its own type (Integer, Long, Float, Boolean; anything else as text). */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** The stored value as it was put, or null. */
    public Object get(String key) {
        return preferences.getAll().get(key);
    }

    public Object get(String key, Object defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value;
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object getValue(String key, Object defaultValue) {
        return get(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public float getFloat(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** The stored value as text, or null. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean commit() {
        return preferences.edit().commit();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
