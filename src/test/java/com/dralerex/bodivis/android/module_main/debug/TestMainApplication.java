/*
 * onCreate seeds ARouter's route cache, then rewrites the package's meta-data, both before
 * MainApplication's own onCreate runs.
 */
package com.dralerex.bodivis.android.module_main.debug;

import android.os.Bundle;

import org.robolectric.Shadows;

import stubs.backend.BackendServer;

/**
 * The app under Robolectric (picked by name for MainApplication): before the app starts it hands
 * ARouter its route classes and points the manifest's server addresses (BaseUrl,
 * BaseCommuunityUrl) at the backend stand-in, started once on a free port.
 */
public class TestMainApplication extends MainApplication {

    private static BackendServer backend;

    /**
     * synchronized and lazy, so the app and every helper that calls backend() share one server;
     * port 0 lets the system choose the port.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        return backend;
    }

    @Override
    public void onCreate() {
        ArouterRouteCache.seed(this);
        // getInternalMutablePackageInfo changes the package's own meta-data Bundle, so reads of
        // the meta-data after this, including those made in super.onCreate, see the
        // BackendServer's URLs.
        Bundle metaData = Shadows.shadowOf(getPackageManager())
                .getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
        metaData.putString("BaseUrl", backend().getBaseUrl());
        metaData.putString("BaseCommuunityUrl", backend().getCommunityUrl());
        super.onCreate();
    }
}
