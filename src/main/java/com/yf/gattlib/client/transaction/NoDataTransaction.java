/*
 * Base for commands with no payload: getData is fixed to null, and any incoming value ends the
 * transaction by returning false.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.exception.DeviceTransactionException;

public abstract class NoDataTransaction extends SyncDataTransaction {

	@Override
	protected final byte[] getData() {
		return null;
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		return false;
	}

}
