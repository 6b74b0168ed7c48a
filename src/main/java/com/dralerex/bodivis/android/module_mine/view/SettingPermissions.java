/*
 * Runs the storage permission flow for SettingActivity before it downloads the APK.
 * requestStoragePermission downloads at once when both permissions are held, passes a
 * SettingPermissionRequest to the activity's rationale when one should be shown, or asks the
 * system directly. handleStoragePermissionResult picks up the answer by request code 1.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SettingPermissions {

    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE_STORAGE = 1;

    private SettingPermissions() {
    }

    static void requestStoragePermission(SettingActivity settingActivity) {
        if (PermissionUtils.hasSelfPermissions(settingActivity, STORAGE_PERMISSIONS)) {
            settingActivity.downloadApk();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(settingActivity, STORAGE_PERMISSIONS)) {
            settingActivity.showRationale(new SettingPermissionRequest(settingActivity));
        } else {
            ActivityCompat.requestPermissions(settingActivity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

    static void handleStoragePermissionResult(SettingActivity settingActivity, int requestCode, int[] grantResults) {
        // Other request codes fall through the switch and are ignored, so the activity may pass
        // every result here.
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                // Any refusal, including a "don't ask again" one, ends in
                // onDownloadPermissionDenied; there is no separate dialog branch here.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    settingActivity.downloadApk();
                } else {
                    settingActivity.onDownloadPermissionDenied();
                }
                break;
        }
    }

    private static final class SettingPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so the rationale does not keep the activity alive; a cleared target turns
         * both callbacks into no-ops.
         */
        private final WeakReference<SettingActivity> weakTarget;

        private SettingPermissionRequest(SettingActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SettingActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }

        @Override
        public void cancel() {
            SettingActivity target = weakTarget.get();
            if (target == null) return;
            target.onDownloadPermissionDenied();
        }
    }
}
