/*
 * Handles the band's two video-record commands. The transaction registers both command ids, and
 * each value that arrives runs the start or stop hook that a subclass supplies, then is answered.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

/** The band starts or stops the phone's video recording. */
public abstract class VideoRecordTransaction extends PassiveTransaction {
	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.VIDEO_RECORD_START, YFProtocol.DeviceCmd.VIDEO_RECORD_STOP};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		// Any command code other than start is treated as stop.
		if (YFProtocolUtil.getCommandCode(value) == YFProtocol.DeviceCmd.VIDEO_RECORD_START) {
			onStartRecord();
		} else {
			onStopRecord();
		}
		// The hook runs before the reply, so the band is answered only after the phone has acted.
		response(value);
		return false;
	}

	protected abstract void onStartRecord();

	protected abstract void onStopRecord();
}
