package com.lorderix.healthassistant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
