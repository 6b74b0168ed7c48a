/*
 * Handles FORGET_PHONE by answering first, then switching off automatic reconnection and clearing
 * the saved LastConnection.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.db.LastConnection;
import com.yf.gattlib.exception.DeviceTransactionException;

/** The band asks to be forgotten: it is no longer reconnected to, here or at the next start. */
public class ForgetPhoneTransaction extends PassiveTransaction {
	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.FORGET_PHONE};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		// The band is answered before any local state changes.
		response(value);
		GattAppInstance.instance().getGattInstance().setAutoReconnection(false);
		LastConnection.save(null);
		return false;
	}
}
