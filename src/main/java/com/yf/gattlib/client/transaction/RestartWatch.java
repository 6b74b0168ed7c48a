/*
 * Sends command 137 with a one-byte flag normalized to 0 or 1, so any nonzero flag such as 5
 * becomes 1.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;

public class RestartWatch extends NoDataTransaction {
	
	private byte mFlag;
	
	public RestartWatch(byte flag) {
		mFlag = (byte)(flag == 0 ? 0 : 1);
	}

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", 137, 1, mFlag);
	}

}
