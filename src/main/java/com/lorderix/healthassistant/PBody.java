/*
 * Plain holder with a single public name field and no behaviour.
 */
package com.lorderix.healthassistant;

class PBody {
	public String name;
}
