/*
 * Defers the FE acknowledgement write and carries the original measurement packet alongside it, so
 * WriteCallback can parse that packet once the write finishes.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;

class DelayedWrite implements Runnable {
    final byte[] command;
    final byte[] response;
    final FeScaleTask task;
    DelayedWrite(FeScaleTask task, byte[] command, byte[] response) {
        this.task = task;
        this.command = command;
        this.response = response;
    }

    @Override
    public void run() {
        // A new WriteCallback per run ties the write's outcome to this command's response packet.
        BleManager.getInstance().write(
                task.device, BleUuids.FE_SERVICE_UUID,
                BleUuids.FE_WRITE_UUID, command,
                new WriteCallback(this));
    }
}
