/*
 * Answers the band's CAMERA_START_STOP command. onTakePicture runs first, the received frame is
 * then passed to response, and returning false ends the transaction.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.exception.DeviceTransactionException;

/** The band's shutter button. */
public abstract class CameraControlTransaction extends PassiveTransaction {
	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.CAMERA_START_STOP};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		onTakePicture();
		response(value);
		return false;
	}

	protected abstract void onTakePicture();
}
