/*
 * Asks the device to enter its firmware update mode by writing command 0x91 in onStart. The first
 * value that comes back marks the transaction finished. It goes to ToOtaListener.toOta when a
 * listener was given, and otherwise to the overridable onOta hook; onGetValue then returns false
 * to end. A failed write turns on automatic reconnection before the error is rethrown.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;

public class OTATansaction extends BaseTransaction {

	private final static String TAG = OTATansaction.class.getSimpleName();

	private final int STATE_SENDING_OTA = 1;

	private final int STATE_FINISHED = 2;

	private int mState;

	public interface ToOtaListener {
		void toOta();
	}

	private ToOtaListener mToOtaListener;

	public OTATansaction() {

	}

	public OTATansaction(ToOtaListener l) {
		mToOtaListener = l;
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		MyLog.d(TAG, "STATE_SENDING_OTA:" + MyLog.byteArrayToHex(value));
		mState = STATE_FINISHED;
		if (mToOtaListener != null) {
			mToOtaListener.toOta();
		} else {
			onOta();
		}
		return false;
	}

	/**
	 * Empty by default. It runs only when no listener was supplied, so a subclass built with the
	 * no-argument constructor overrides it to act on the reply.
	 */
	protected void onOta() {

	}

	@Override
	public void onStart() throws DeviceTransactionException {
		byte[] syncValue = createOTACommand();
		if (syncValue == null) {
			throw new DeviceTransactionException("syncValue is empty");
		}
		try {
			mState = STATE_SENDING_OTA;
			GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(syncValue);
		} catch (GattCharNotWrittenException e) {
			// Auto reconnection is turned on only on this failure path; a successful write leaves
			// the setting as it was.
			GattAppInstance.instance().getGattInstance().setAutoReconnection(true);
			throw new DeviceTransactionException(e);
		}
	}

	private byte[] createOTACommand() {
		byte[] command = YFProtocolUtil.obtainCommand("H2DR", 0x91, 0, 0);
		return command;
	}

}
