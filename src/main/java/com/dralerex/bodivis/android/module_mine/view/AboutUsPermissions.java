/*
 * Runs the storage permission flow for AboutUsActivity before it saves the QR code.
 * requestStoragePermission saves at once when both permissions are held, hands the activity an
 * AboutUsPermissionRequest for a rationale when one should be shown, or asks the system directly.
 * The system's answer comes back through the activity into handleStoragePermissionResult, which
 * matches it by request code 0.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AboutUsPermissions {

    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code 0 ties the system's answer to this flow; SettingPermissions uses 1.
     */
    private static final int REQUEST_CODE_STORAGE = 0;

    private AboutUsPermissions() {
    }

    static void requestStoragePermission(AboutUsActivity aboutUsActivity) {
        if (PermissionUtils.hasSelfPermissions(aboutUsActivity, STORAGE_PERMISSIONS)) {
            aboutUsActivity.saveQrCode();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(aboutUsActivity, STORAGE_PERMISSIONS)) {
            aboutUsActivity.showStorageRationale(new AboutUsPermissionRequest(aboutUsActivity));
        } else {
            ActivityCompat.requestPermissions(aboutUsActivity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

    static void handleStoragePermissionResult(AboutUsActivity aboutUsActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    aboutUsActivity.saveQrCode();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(aboutUsActivity, STORAGE_PERMISSIONS)) {
                    aboutUsActivity.showStorageNeverAskAgainDialog();
                } else {
                    aboutUsActivity.onStoragePermissionDenied();
                }
                break;
        }
    }

    private static final class AboutUsPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so the activity can be collected while the rationale is showing; proceed and
         * cancel then do nothing.
         */
        private final WeakReference<AboutUsActivity> weakTarget;

        private AboutUsPermissionRequest(AboutUsActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AboutUsActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }

        @Override
        public void cancel() {
            AboutUsActivity target = weakTarget.get();
            if (target == null) return;
            target.onStoragePermissionDenied();
        }
    }
}
