/*
 * Handles the start-sleep and end-sleep commands. The frame is answered, then an in-package
 * broadcast carries whether the wearer fell asleep.
 */
package com.yf.gattlib.client.transaction;

import android.content.Intent;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;

/**
 * The band tells that the wearer went to sleep or woke up; the app hears it in package as
 * ACTION_SLEEP_STATE with EXTRA_STATUS true for asleep.
 */
public class NotificationSleepStateTransaction extends PassiveTransaction {
	public static final String ACTION_SLEEP_STATE = "com.yf.gattlib.intent.action.SLEEP_STATE";

	@Override
	public int[] onGetCommandIds() {
		return new int[]{YFProtocol.DeviceCmd.SEND_START_SLEEP, YFProtocol.DeviceCmd.SEND_END_SLEEP};
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		// The band is answered before the broadcast is sent.
		response(value);
		Intent intent = new Intent(ACTION_SLEEP_STATE);
		// Only SEND_START_SLEEP gives true; SEND_END_SLEEP gives false. The extra's key is the
		// plain string EXTRA_STATUS, not a package-qualified name.
		intent.putExtra("EXTRA_STATUS", YFProtocolUtil.getCommandCode(value) == YFProtocol.DeviceCmd.SEND_START_SLEEP);
		GattAppInstance.instance().getBroadcastProxy().sendBroadcastInPackage(intent);
		return false;
	}
}
