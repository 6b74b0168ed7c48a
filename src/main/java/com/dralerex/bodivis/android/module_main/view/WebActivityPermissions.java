/*
 * Runs a storage-permission flow for a MainActivity: it uses the grant if held, shows a rationale
 * if the system asks for one, and otherwise requests both permissions with code 0. The request
 * result and the answer to the rationale both end in downloadApk or onStorageDenied.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class WebActivityPermissions {
    private static final int STORAGE_REQUEST_CODE = 0;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private WebActivityPermissions() {
    }

    /**
     * Checks in order: already granted, rationale needed, then a plain request.
     */
    static void checkStoragePermission(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.downloadApk();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.showRationaleDialog(new PermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Only code 0 is handled; a denial of either permission counts as denied.
     */
    static void onStorageRequestResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.downloadApk();
                } else {
                    target.onStorageDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class PermissionRequest implements permissions.dispatcher.PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep the activity alive; proceed and
         * cancel return silently once it has been collected.
         */
        private final WeakReference<MainActivity> weakTarget;

        private PermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.onStorageDenied();
        }
    }
}
