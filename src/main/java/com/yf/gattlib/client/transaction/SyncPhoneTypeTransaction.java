/*
 * Sends command 175 with no data payload, passing 1 as the last command argument.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;

/**
 * 同步终端类型
 * 
 */
public class SyncPhoneTypeTransaction extends NoDataTransaction {

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR",
				175, 0x00, 1);
	}
}
