/*
 * Called back with the config once GattConfig.updateConfig has finished.
 */
package com.yf.gattlib.config;

public interface OnConfigUpdatedListener {
    void onUpdated(GattConfig config);
}
