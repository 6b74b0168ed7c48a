/*
 * An IntentService that, on its worker thread, reads a log file path from the "path" extra and
 * logs it. It stops at once when the path is empty and otherwise passes the path to uploadLog.
 */
package com.dralerex.bodivis.android.lib_common.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

public class UploadLogService extends IntentService {
    public UploadLogService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String fileName = intent.getStringExtra("path");
        LogUtils2.log("fileName path= " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            stopSelf();
            return;
        }
        uploadLog(fileName);
    }

    /**
     * This no-argument constructor lets the system instantiate the service when it is started.
     */
    public UploadLogService() {
        super("UploadLogService");
    }


    private void uploadLog(String fileName) {
    }

}
