/*
 * Called once the version check has finished; no result is passed.
 */
package com.yf.gattlib.ota;

public interface CheckCallback {
    void onChecked();
}
