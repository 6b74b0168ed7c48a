/*
 * Answers FIND_PHONE. params[0] is handed to onFindPhone as text, then the frame goes to response
 * and the transaction ends.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.exception.DeviceTransactionException;

/** The band asks the phone to make itself found; the app decides how. */
public abstract class FindPhoneTransaction extends PassiveTransaction {
	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.FIND_PHONE};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		// String.valueOf turns a null params[0] into the text null.
		onFindPhone(String.valueOf(params[0]));
		response(value);
		return false;
	}

	protected abstract void onFindPhone(String address);
}
