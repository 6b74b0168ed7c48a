/*
 * Builds the device command with code 165, passing the speed byte given to the constructor as its
 * last argument.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;

public class SetBleSpeedTransaction extends NoDataTransaction {
	private byte mSpeed;
	public SetBleSpeedTransaction(byte speed) {
		this.mSpeed = speed;
	}
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", 165, 0, mSpeed);
	}
}
