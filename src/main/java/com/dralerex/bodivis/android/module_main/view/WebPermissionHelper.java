/*
 * Runs the storage read and write permission flow for WebActivity, mirroring the splash flow with
 * its own request code and callback names. askForPermission calls storageGranted when both
 * permissions are held, passes a WebPermissionRequest to showStorageRationale when the system
 * wants a rationale, and otherwise requests directly. WebActivity must forward its permission
 * results to onRequestPermissionsResult, which only reacts to REQUEST_CODE 2 and picks granted,
 * denied or never-ask-again from the grant array and the rationale state.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WebPermissionHelper {

    /**
     * Distinct from the splash flow's code 1, so each helper only handles results of its own
     * requests.
     */
    private static final int REQUEST_CODE = 2;

    private static final String[] PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private WebPermissionHelper() {
    }

    static void askForPermission(WebActivity target) {
        // With both permissions already held the grant callback fires immediately and no system
        // dialog is shown.
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.storageGranted();
        } else {
            // Show rationale and request permission.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                // The activity must call proceed or cancel on the request to resume the flow after
                // its rationale.
                target.showStorageRationale(new WebPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void onRequestPermissionsResult(WebActivity target, int requestCode,
        int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.storageGranted();
            } else {
                // A failed grant with no further rationale means the user blocked future prompts;
                // otherwise it is a plain denial that can be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    // Denied with "never ask again" checked
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStoragePermissionDenied();
                }
            }
        }
    }

    private static final class WebPermissionRequest implements PermissionRequest {

        /**
         * Weak so the rationale object does not outlive the activity; both methods return quietly
         * if it has been collected.
         */
        private final WeakReference<WebActivity> activityRef;

        private WebPermissionRequest(
            WebActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            WebActivity webActivity = activityRef.get();
            if (webActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(webActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            WebActivity webActivity = activityRef.get();
            if (webActivity == null) {
                return;
            }
            webActivity.onStoragePermissionDenied();
        }
    }
}
