/*
 * A Runnable that sendAck posts with a 500 ms delay on the main-looper handler. It writes the ack
 * frame to the scale and keeps the measurement frame so CommandWriteCallback can parse it
 * afterwards.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;

class SendCommandTask implements Runnable {
	final M1ScaleManager manager;
	final byte[] command;
	final byte[] measurement;

	SendCommandTask(M1ScaleManager manager, byte[] command, byte[] measurement) {
		this.manager = manager;
		this.command = command;
		this.measurement = measurement;
	}

	@Override
	public void run() {
		BleManager.getInstance()
				.write(manager.device,BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, command, new CommandWriteCallback(this));
	}
}
