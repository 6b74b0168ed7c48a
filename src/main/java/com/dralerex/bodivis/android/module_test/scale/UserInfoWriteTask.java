/*
 * Runnable that H1ScaleManager.sendUserData posts with a 500 ms delay. When run, it writes the
 * prebuilt user-settings command to the scale's write characteristic and keeps the user so a
 * failed write can rebuild and resend it.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;
import com.dralerex.bodivis.android.module_test.ble.User;

class UserInfoWriteTask implements Runnable {

    final byte[] command;
    final H1ScaleManager owner;
    final User user;

    UserInfoWriteTask(H1ScaleManager owner, byte[] command, User user) {
        this.owner = owner;
        this.command = command;
        this.user = user;
    }

    @Override
    public void run() {
        BleManager.getInstance().write(owner.device,
                BleUuids.SERVICE_UUID,
                BleUuids.WRITE_UUID,
                command,
                new UserInfoWriteCallback(this));
    }
}
