/*
 * Receives the result of the write started by DelayedWriteTaskXH and, either way, gives the task's
 * feature data to the controller's handleFeatureData.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

/**
 * Parses the feature data on both success and failure, so a lost acknowledgement never drops the
 * measurement. Nothing is parsed after stop.
 */
class DelayedWriteCallbackXH extends BleWriteCallback {
    /**
     * One callback is made per run of the task; the task provides both the controller and the
     * bytes to parse.
     */
    final DelayedWriteTaskXH task;

    DelayedWriteCallbackXH(DelayedWriteTaskXH task) {
        this.task = task;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        // Checked when the callback fires, so a stop that lands between the write and its answer
        // still prevents the parse.
        if (task.controller.stopped) return;
        LogUtils2.d("M1ScaleXH", "onWriteSuccess " + HexUtil.formatHexString(justWrite));
        task.controller.handleFeatureData(task.featureData);
    }

    @Override
    public void onWriteFailure(BleException exception) {
        if (task.controller.stopped) return;
        LogUtils2.d("M1ScaleXH", "onWriteFailure  " + exception.toString());
        task.controller.handleFeatureData(task.featureData);
    }
}
