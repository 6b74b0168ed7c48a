package com.lorderix.healthassistant;

/**
 * The home screen the reminders open; it is the same screen as MainActivity.
 */
public class MainActivityyuan extends MainActivity {
}
