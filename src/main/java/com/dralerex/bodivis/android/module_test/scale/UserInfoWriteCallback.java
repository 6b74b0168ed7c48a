/*
 * Handles the result of a user-settings write from UserInfoWriteTask. On success it subscribes to
 * the scale's notifications again through the owner's listenNotify. On failure it resends the same
 * user while the device is still connected, and otherwise reports the failure through the owner's
 * MeasureCallback if one is set.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

class UserInfoWriteCallback extends BleWriteCallback {

    final UserInfoWriteTask task;

    UserInfoWriteCallback(UserInfoWriteTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        LogUtils2.d("H1_Scale", "onWriteSuccess =" + HexUtil.formatHexString(justWrite));
        task.owner.listenNotify();
    }

    @Override
    public void onWriteFailure(BleException exception) {
        LogUtils2.d("H1_Scale", "H1 onWriteFailure  " + exception.toString());
        if (task.owner.device != null && BleManager.getInstance().isConnected(task.owner.device)) {
            // sendUserData rebuilds the command and waits another 500 ms before writing.
            task.owner.sendUserData(task.user);
        } else {
            MeasureCallback callback = task.owner.callback;
            if (callback != null) {
                callback.onError("H1 onWriteFailure  " + exception.toString());
            }
        }
    }
}
