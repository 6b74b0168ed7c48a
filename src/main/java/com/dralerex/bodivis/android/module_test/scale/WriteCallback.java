/*
 * Finishes an FE ack write by parsing the measurement packet it carried, on success and failure
 * alike, so a failed ack does not lose the reading.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

class WriteCallback extends BleWriteCallback {
    final DelayedWrite delayedWrite;
    WriteCallback(DelayedWrite delayedWrite) {
        this.delayedWrite = delayedWrite;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] bytes) {
        // Once the task is stopped, no parsing occurs, which is also what keeps the null response
        // from the ack sent by cancel from being parsed.
        if(delayedWrite.task.stopped) return;

        LogUtils2.d("FEScale", "onWriteSuccess "+HexUtil.formatHexString(bytes));
        delayedWrite.task.parseFeatureData(delayedWrite.response);
    }

    @Override
    public void onWriteFailure(BleException exception) {
        if(delayedWrite.task.stopped) return;

        LogUtils2.d("FEScale", " onWriteFailure  "+exception.toString());
        delayedWrite.task.parseFeatureData(delayedWrite.response);
    }
}
