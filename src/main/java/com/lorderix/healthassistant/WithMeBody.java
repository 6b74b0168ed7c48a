/*
 * Holds only a public name string, with no behavior.
 */
package com.lorderix.healthassistant;

class WithMeBody {
	public String name;
}
