/*
 * Builds the payload for command 155, which syncs the filter-out list. Up to six bytes of the
 * configured list are copied into a seven-byte buffer, and a checksum goes in the last byte.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.message.filter.MessageFilterConfig;
import com.yf.gattlib.utils.Verifier;

/**
 * 同步消息过滤列表
 * 
 *
 */
public class SyncNotificationFilterOutList extends SyncDataTransaction {
	private static final int DATA_LEN = 7;

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR",
				155, DATA_LEN, 0x00);
	}

	@Override
	protected byte[] getData() {
		byte[] data = new byte[DATA_LEN];
		
		MessageFilterConfig config = GattAppInstance.instance().getMessageFilterConfig();
		byte[] outlist = config.getFilterOutList();
		
		int len = outlist.length;
		// Capping the length at DATA_LEN - 1 keeps the last byte free for the checksum. For
		// example, a 9-byte list sends its first 6 bytes, and a 3-byte list leaves bytes 3 to 5
		// zero.
		if (len > DATA_LEN - 1) {
			len = DATA_LEN - 1;
		}
		System.arraycopy(outlist, 0, data, 0, len);
		
		Verifier.addChecksumToEnd(data);
		
		return data;
	}

}
