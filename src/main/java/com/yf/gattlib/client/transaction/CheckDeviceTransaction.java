/*
 * Builds a CHECK_DEVICE frame with payload length 0 and YFProtocol.CheckGenuine.IS_GENUINE as
 * obtainCommand's last argument.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;

/** Tells the band that it is genuine. */
public class CheckDeviceTransaction extends NoDataTransaction {
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.CHECK_DEVICE, 0,
				YFProtocol.CheckGenuine.IS_GENUINE);
	}
}
