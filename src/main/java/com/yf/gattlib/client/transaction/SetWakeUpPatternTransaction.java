/*
 * Converts a WakeUpPattern to its byte once in the constructor. It then sends that byte as the
 * last argument of command code 172.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;

public class SetWakeUpPatternTransaction extends NoDataTransaction {
	private byte mPattern;
	public SetWakeUpPatternTransaction(WakeUpPattern pattern) {
		mPattern = pattern.getPattern();
	}
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", 172, 0, mPattern);
	}

}
