/*
 * Runnable that, when run, writes its command to the owner's device on the M1 Pro write
 * characteristic. It keeps the measurement bytes beside the command and hands itself to the write
 * callback.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;

/**
 * 写入回传命令，完成后解析测量数据
 */
class CommandSender implements Runnable {
    final M1ProScaleXH owner;
    final byte[] command;
    final byte[] measurement;

    CommandSender(M1ProScaleXH owner, byte[] command, byte[] measurement) {
        this.owner = owner;
        this.command = command;
        this.measurement = measurement;
    }

    @Override
    public void run() {
        BleManager.getInstance().write(owner.device,
                BleUuids.M1_PRO_SERVICE_UUID,
                BleUuids.M1_PRO_WRITE_UUID, command, new CommandWriteCallbackXH(this));
    }
}
