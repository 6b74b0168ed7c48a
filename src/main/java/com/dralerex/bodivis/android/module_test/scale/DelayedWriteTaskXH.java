/*
 * A Runnable that, when run, writes reply to the scale's write characteristic through FastBle and
 * attaches a DelayedWriteCallbackXH that handles featureData after the write ends.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;

/**
 * Writes the acknowledgement frame and passes the feature data to the callback, which parses it
 * once the write ends.
 */
class DelayedWriteTaskXH implements Runnable {
    final M1ScaleController controller;
    /**
     * Both arrays are kept by reference, so changing them before the write or the callback changes
     * what is sent or parsed.
     */
    final byte[] reply;
    final byte[] featureData;
    DelayedWriteTaskXH(M1ScaleController controller, byte[] reply, byte[] featureData) {
        this.controller = controller;
        this.reply = reply;
        this.featureData = featureData;
    }

    @Override
    public void run() {
        // The device is read from the controller when the task runs, not when it is posted.
        BleManager.getInstance().write(controller.device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, reply, new DelayedWriteCallbackXH(this));
    }
}
