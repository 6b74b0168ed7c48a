/*
 * Holds a single public name string and no other members.
 */
package com.lorderix.healthassistant;

class Body {
	public String name ;

}
