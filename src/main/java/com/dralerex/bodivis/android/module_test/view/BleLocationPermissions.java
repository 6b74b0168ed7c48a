/*
 * Gets coarse and fine location permission for the BLE connect screen before it scans. If both are
 * already granted, scanning starts at once. If the platform advises a rationale, the activity gets
 * a request object it can proceed with or cancel. Otherwise the system dialog is requested
 * directly. The activity must pass its permission results to handlePermissionResult, which routes
 * request code 0 to scanning, a never-ask-again callback or a denied callback. The rationale
 * request holds the activity weakly and does nothing once it has been collected.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BleLocationPermissions {
    private BleLocationPermissions() {
    }

    static void requestLocationPermission(BleConnectActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
            target.startScanWithPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.showLocationRationale(new LocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }
    }

    static void handlePermissionResult(BleConnectActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Both permissions are requested together, and the scan starts only when the grant
                // results count as granted as a whole.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanWithPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
                break;
            // Results for other request codes are ignored, so the activity can forward every
            // permission result here.
            default:
                break;
        }
    }

    private static final class LocationPermissionRequest implements PermissionRequest {
        private final WeakReference<BleConnectActivity> weakTarget;

        private LocationPermissionRequest(BleConnectActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BleConnectActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }

        @Override
        public void cancel() {
            BleConnectActivity target = weakTarget.get();
            if (target == null) return;
            target.onLocationDenied();
        }
    }

    private static final int REQUEST_CODE_LOCATION = 0;
    private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
}
