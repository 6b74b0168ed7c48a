/*
 * Asks the device for its BLE speed by supplying command 0xA6 through getCommand, then waits for a
 * 0x66 reply. The reply is answered and reported as event 1001, with the channel read from the
 * value as param1.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

public class GetBleSpeedTransaction extends NoDataTransaction {
	private int mState = 0;


	@Override
	protected byte[] getCommand(){
		return YFProtocolUtil.obtainCommand("H2DR", 0xA6, 0, 0);
	}

	@Override
	public boolean onGetValue(byte[] value, Object... objects)
			throws DeviceTransactionException {
		int code = YFProtocolUtil.getCommandCode(value);
		// Any code other than 0x66 returns true, so the transaction keeps waiting.
		boolean response = code != 0x66;
		if (response) {
			return response;
		}else {
			YFProtocolUtil.responseDeviceCmd(value);
			//provide speed
			onTransactionEvent(1001, YFProtocolUtil.getChannel(value), 0);
		}
		return response;
	}



}
