/*
 * Runnable that H1ScaleManager.sendAck posts to write a command to the scale 500 ms later. It
 * carries the notification frame that triggered the write so DelayedWriteCallback can decode it
 * afterwards.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;

class DelayedWriteTask implements Runnable{

    final byte[] command;
    final byte[] reply;
    final H1ScaleManager owner;

    DelayedWriteTask(H1ScaleManager owner, byte[] command, byte[] reply) {
        this.owner = owner;
        this.command = command;
        this.reply = reply;
    }

    @Override
    public void run() {
        BleManager.getInstance().write(owner.device,
                BleUuids.SERVICE_UUID,
                BleUuids.WRITE_UUID,
                command,
                new DelayedWriteCallback(this));
    }


}
