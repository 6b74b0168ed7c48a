/*
 * Answers SWITCH_VIEW. The frame's channel byte, read by YFProtocolUtil.getChannel, goes to
 * toView; then the frame is passed to response and the transaction ends.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

/** The band switched to another view (YFProtocol.ViewId in the channel byte). */
public abstract class SwitchViewTransaction extends PassiveTransaction {
	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.SWITCH_VIEW};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		toView(YFProtocolUtil.getChannel(value));
		response(value);
		return false;
	}

	protected abstract void toView(byte channel);
}
