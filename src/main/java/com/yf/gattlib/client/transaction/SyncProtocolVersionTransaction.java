/*
 * Sends command 128 with the protocol version byte given to the constructor. A reply with code 64
 * is acknowledged and its channel is forwarded as transaction event 1003; any other reply makes
 * onGetValue return true.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

/**
 * 同步协议版本事务
 * 
 *
 */
public class SyncProtocolVersionTransaction extends NoDataTransaction {
	private byte mVersion;
	
	public SyncProtocolVersionTransaction(byte protoVersion) {
		mVersion = protoVersion;
	}
	
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR",
				128, 0x00, mVersion);
	}
	
	@Override
	public boolean onGetValue(byte[] data, Object... address)
			throws DeviceTransactionException {
		boolean retval = false;

		int cmdCode = YFProtocolUtil.getCommandCode(data);

		if (cmdCode == 64) {
			YFProtocolUtil.responseDeviceCmd(data);
			int channel=YFProtocolUtil.getChannel(data);
			// The channel goes in the errorCode slot of event 1003, and the transaction ID is 0.
			onTransactionEvent(1003, channel, 0x00);
		} else {
			retval = true;
		}

		return retval;
	}
}
