/*
 * Builds the UPDATE_TIME payload from the phone's local calendar, read when the band acknowledges
 * the command rather than at start.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.utils.Verifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/** Sets the band's clock to the phone's: year (little-endian), month, day, hour, minute, second. */
public class SyncTimeTrancation extends SyncDataTransaction {
	private static final int DATA_LEN = 8;

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.UPDATE_TIME, DATA_LEN, 0);
	}

	@Override
	protected byte[] getData() {
		Calendar now = Calendar.getInstance();
		// Two year bytes and five one-byte fields fill 7 of the 8 bytes; the last is left to
		// Verifier.addChecksumToEnd.
		ByteBuffer bb = ByteBuffer.allocate(DATA_LEN).order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort((short) now.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so March (2) is sent as 3.
		bb.put((byte) (now.get(Calendar.MONTH) + 1));
		bb.put((byte) now.get(Calendar.DAY_OF_MONTH));
		bb.put((byte) now.get(Calendar.HOUR_OF_DAY));
		bb.put((byte) now.get(Calendar.MINUTE));
		bb.put((byte) now.get(Calendar.SECOND));
		byte[] data = bb.array();
		Verifier.addChecksumToEnd(data);
		return data;
	}
}
