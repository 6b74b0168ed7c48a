/*
 * Hands the check to the app's GattConfig.updateConfig and turns its listener callback into
 * CheckCallback.onChecked. The callback runs on whatever thread the config answers on.
 */
package com.yf.gattlib.ota;

import android.app.Activity;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.config.GattConfig;
import com.yf.gattlib.config.OnConfigUpdatedListener;

/** Asks the config for its latest firmware, then calls back once it has answered. */
public class VersionChecker {
    public void check(Activity activity, final CheckCallback callback) {
        GattAppInstance.instance().getConfig().updateConfig(new OnConfigUpdatedListener() {
            @Override
            public void onUpdated(GattConfig config) {
                callback.onChecked();
            }
        });
    }
}
