/*
 * Declares a single reload() callback for anything that can reload itself.
 */
package com.dralerex.bodivis.android.module_test;

public interface Reloadable {

    void reload();
}
