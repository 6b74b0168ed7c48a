/*
 * Sends the start-sleep command (code 176) to the device in onStart and then waits for its reply.
 * onGetValue checks that the reply carries the same code, acknowledges it and reports finish; any
 * other reply reports failure. onTransactionEvent maps errors for uuid 2 to the fail and timeout
 * callbacks and passes every other uuid to the superclass. The callback may be null and is checked
 * before each use.
 */
package com.yf.gattlib.client.transaction;

import android.util.Log;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;

/**
 * 进入睡眠模式
 * 
 *
 */
public class StartSleepTransaction extends BaseTransaction {
	private static final String TAG = StartSleepTransaction.class.getSimpleName();
	private static final int STATE_WAITING_CMD = 1;
	private static final int STATE_ERROR = 2;

	private OnStartSleepCallback mOnStartSleepCallback;
	/**
	 * The state starts as error, so a reply that arrives before onStart has written the command is
	 * reported as a failure.
	 */
	private int mState = STATE_ERROR;

	public StartSleepTransaction(OnStartSleepCallback listener) {
		mOnStartSleepCallback = listener;
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		byte[] cmd = YFProtocolUtil.obtainCommand("H2DR",
				176, 0x00, 0x00);			 
		try {
			GattAppInstance.instance().getGattInstance()
					.getGattClientManager().writeRx(cmd);
		} catch (GattCharNotWrittenException e) {
			throw new DeviceTransactionException(e);
		}
		// This is set only after the write succeeds; if writeRx throws, the state stays at error.
		mState = STATE_WAITING_CMD;

	}

	@Override
	public boolean onGetValue(byte[] data, Object... address)
			throws DeviceTransactionException {
		boolean retval = false;

		switch (mState) {
		case STATE_WAITING_CMD:
			int code=YFProtocolUtil.getCommandCode(data);			 
			Log.e(TAG, "code=" + (code & 0xff));
			if (176==code) {
				YFProtocolUtil.responseDeviceCmd(data);
				if (mOnStartSleepCallback != null) {
					mOnStartSleepCallback.onStartSleepFinish();
				}
				// The break is only in the matching branch, so a code other than 176 falls through
				// into default and reports failure.
				break;
			}
		default:
			if (mOnStartSleepCallback != null) {
				mOnStartSleepCallback.onStartSleepFail();
			}

			break;
		}

		// Returns false on every path.
		return retval;
	}

	@Override
	public void onTransactionEvent(int uuid, int errorCode, int transactionID,
			Object... address) {
		int msgUUID = uuid;

		// Only uuid 2 is handled here. Error codes 4 and -1 report failure, -2 reports timeout, and
		// other codes are ignored.
		if (2 != msgUUID) {
			super.onTransactionEvent(uuid, errorCode, transactionID, address);
		} else {
			switch (errorCode) {
			case -1:
			case 4: {
				if (mOnStartSleepCallback != null) {
					mOnStartSleepCallback.onStartSleepFail();
				}
			}
				break;
			case -2: {
				if (mOnStartSleepCallback != null) {
					mOnStartSleepCallback.onStartSleepTimeout();
				}
			}
				break;
			}
		}
	}

	public interface OnStartSleepCallback {
		public void onStartSleep();

		public void onStartSleepFinish();
		
		public void onStartSleepFail();
		
		public void onStartSleepTimeout();
	}

}
