/*
 * Completes the ack write that M1ScaleManager.sendAck queues. Whether the write succeeds or fails,
 * it passes the measurement frame held by its SendCommandTask to parseMeasurement, so a failed ack
 * still produces a parsed result.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

class CommandWriteCallback extends BleWriteCallback {

	final SendCommandTask sendTask;

	CommandWriteCallback(SendCommandTask sendTask) {
		this.sendTask = sendTask;
	}

	@Override
	public void onWriteSuccess(int i, int i2, byte[] bytes) {
		// Once the manager is stopped, late write results are dropped and no result reaches the
		// callback.
		if (sendTask.manager.stopped) return;
		LogUtils2.d("M1NewScale", "onWriteSuccess " + HexUtil.formatHexString(bytes));
		sendTask.manager.parseMeasurement(sendTask.measurement);
	}

	@Override
	public void onWriteFailure(BleException exception) {
		if (sendTask.manager.stopped) return;
		LogUtils2.d("M1NewScale", " onWriteFailure  " + exception.toString());
		sendTask.manager.parseMeasurement(sendTask.measurement);
	}
}
