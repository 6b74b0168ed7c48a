/*
 * Holds one family member's display name.
 */
package com.lorderix.healthassistant;

class FamilyBody {
    public String name;
}
