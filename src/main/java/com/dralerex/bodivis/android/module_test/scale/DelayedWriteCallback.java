/*
 * Finishes a delayed acknowledgement write. Whether the write succeeds or fails, it passes the
 * task's stored notification frame to the owning manager's parseFeatureData, so decoding never
 * depends on how the write ends.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

class DelayedWriteCallback extends BleWriteCallback {

    final DelayedWriteTask task;

    DelayedWriteCallback(DelayedWriteTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        LogUtils2.d("H1_Scale", "onWriteSuccess " + HexUtil.formatHexString(justWrite));
        task.owner.parseFeatureData(task.reply);
    }

    @Override
    public void onWriteFailure(BleException exception) {
        LogUtils2.d("H1_Scale", "H1 onWriteFailure  " + exception.toString());
        // A failed write is only logged. The frame is still decoded and reported.
        task.owner.parseFeatureData(task.reply);
    }
}
