/*
 * Runs the storage read and write permission flow for SplashActivity and sends each outcome to one
 * of that activity's callbacks. askForPermission reports a grant at once when both permissions are
 * held; otherwise it either hands the activity a SplashPermissionRequest so a rationale can be
 * shown first, or asks the system directly. The activity must forward its own
 * onRequestPermissionsResult to the static method of the same name, which turns the grant array
 * into granted, denied or never-ask-again. All system requests made here carry REQUEST_CODE, and
 * that code is how a result is recognised as belonging to this flow.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashPermissionHelper {

    /**
     * Tags every request made by this helper; results with any other code are ignored, so another
     * flow in SplashActivity using 1 would be taken for this one.
     */
    private static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static-only holder; never instantiated.
     */
    private SplashPermissionHelper() {
    }

    static void askForPermission(SplashActivity target) {
        // Both permissions must already be held; then no dialog appears and the grant callback
        // runs synchronously inside this call.
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.onStoragePermissionGranted();
        } else {
            // Show rationale and request permission.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                // The activity shows its rationale when it chooses and must later call proceed or
                // cancel on this object to continue or abort.
                target.onShowStorageRationale(new SplashPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode,
        int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onStoragePermissionGranted();
            } else {
                // After a denial, the system no longer asking for a rationale means the denial is
                // permanent, which is reported apart from an ordinary denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    // Denied with "never ask again" checked
                    target.onStoragePermissionNeverAskAgain();
                } else {
                    target.onStoragePermissionDenied();
                }
            }
        }
    }

    private static final class SplashPermissionRequest implements PermissionRequest {

        /**
         * A weak reference keeps a pending rationale object from holding a finished activity in
         * memory; proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<SplashActivity> activityRef;

        private SplashPermissionRequest(
            SplashActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SplashActivity splashActivity = activityRef.get();
            if (splashActivity == null) {
                return;
            }
            ActivityCompat.requestPermissions(splashActivity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            SplashActivity splashActivity = activityRef.get();
            if (splashActivity == null) {
                return;
            }
            splashActivity.onStoragePermissionDenied();
        }
    }
}
