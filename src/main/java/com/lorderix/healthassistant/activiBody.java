/*
 * A plain holder with one public field, read by activiByAdapter to fill its rows.
 */
package com.lorderix.healthassistant;

/**
 * Holds the display name of an active user.
 */
class activiBody {
	public String name;
}
