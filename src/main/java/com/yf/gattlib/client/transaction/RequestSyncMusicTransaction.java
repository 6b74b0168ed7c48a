/*
 * Handles device command 83 by acknowledging it at once and scheduling DeviceController.syncMusic
 * on the main handler 500 milliseconds later. Returning false ends the transaction after one
 * frame.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.DeviceTransactionException;

public class RequestSyncMusicTransaction extends PassiveTransaction {

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		GattAppInstance.instance().getMainHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				GattAppInstance.instance().getDeviceController().syncMusic();
			}
			
		}, 500);
		response(value);
		return false;
	}

	@Override
	public int[] onGetCommandIds() {
		return new int[] { 83 };
	}

}
