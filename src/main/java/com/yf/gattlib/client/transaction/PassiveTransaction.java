/*
 * Base for transactions that the device starts. onStart is final and always throws, so subclasses
 * can only react in onGetValue. They acknowledge a frame through response, which forwards it to
 * YFProtocolUtil.responseDeviceCmd.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

public abstract class PassiveTransaction extends BaseTransaction {
	
	@Override
	public final void onStart() throws DeviceTransactionException {
		throw new DeviceTransactionException("Passive transaction, unsupport start");
	}
	
	protected void response(byte[] cmd) throws DeviceTransactionException {
		YFProtocolUtil.responseDeviceCmd(cmd);
	}

	@Override
	public abstract boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException;

}
