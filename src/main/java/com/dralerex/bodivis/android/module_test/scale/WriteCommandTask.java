/*
 * Delayed task that writes a measurement reply command to the scale and then parses the
 * measurement packet it carries. sendMeasureReply posts it on the manager's handler; it runs
 * whether the write succeeds or fails, unless the session was stopped first.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;

class WriteCommandTask implements Runnable {
    /**
     * The A4 measurement packet to parse once the reply write finishes.
     */
    final byte[] data;
    /**
     * The four-byte reply built by sendMeasureReply.
     */
    final byte[] command;
    final M1ProScaleManager manager;

    WriteCommandTask(M1ProScaleManager manager, byte[] command, byte[] data) {
        this.manager = manager;
        this.command = command;
        this.data = data;
    }

    @Override
    public void run() {
        BleManager.getInstance().write(
                manager.device,
                BleUuids.SERVICE_UUID,
                BleUuids.WRITE_UUID,
                this.command,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (manager.stopped) {
                            return;
                        }
                        LogUtils2.d("M1ProScale", "onWriteSuccess " + HexUtil.formatHexString(justWrite));
                        // The packet is parsed only after the reply write completes, never before
                        // it.
                        manager.parseMeasurement(data);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        if (manager.stopped) {
                            return;
                        }
                        LogUtils2.d("M1ProScale", "M2 onWriteFailure  " + exception.toString());
                        // 回执写入失败时仍解析测量数据
                        manager.parseMeasurement(data);
                    }
                });
    }
}
