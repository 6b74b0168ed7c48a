/*
 * Writes a 15-byte alarm record to the device in two steps. onStart announces the write with a
 * 0x9E command that carries length 15. When the device answers 0x9E, onGetValue adds a checksum to
 * the record, writes it and moves to STATE_WRITE. A second 0x9E reply is acknowledged and reported
 * as finished. Any other reply, or a record that is null or the wrong size, reports failure. The
 * callback may be null, so each call on it is guarded.
 */
package com.yf.gattlib.client.transaction;

import android.util.Log;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.Verifier;

public class SetAlarmTransaction extends BaseTransaction {
	private static final String TAG = SetAlarmTransaction.class.getSimpleName();
	
	/**
	 * Must match the length announced in the 0x9E command from onStart; a record of any other size
	 * is refused when the device replies.
	 */
	private static final int DATA_LEN = 15;

	private static final int STATE_WAITING_CMD = 1;// 请求cmd命令

	private static final int STATE_FINISHED = 2;// 设置闹铃完成
	private static final int STATE_ERROR = 3;// 错误状态
	private static final int STATE_WRITE = 4;//写入alarmData

	private int mState = STATE_FINISHED;// 当前事务执行的状态

	private byte[] alarmData;
	public OnSetAlarmCallback mOnSetAlarmCallback;
	
	public SetAlarmTransaction(OnSetAlarmCallback callback, byte[] alarmData) {
		this.mOnSetAlarmCallback = callback;
		this.alarmData = alarmData;
	}
	
	@Override
	public boolean onGetValue(byte[] value, Object... params)
			throws DeviceTransactionException {
		boolean continuable = false;
		switch (mState) {
			case STATE_WAITING_CMD:
				int codes = YFProtocolUtil.getCommandCode(value);
				// The record is checked only after the announcement was sent, so a bad record ends
				// in a failure callback rather than an exception from onStart.
				if (codes == 0x9E && alarmData != null && alarmData.length == DATA_LEN) {
					Verifier.addChecksumToEnd(alarmData);
					MyLog.e(TAG, "alarmData=" + MyLog.byteArrayToHex(alarmData));
					try {
						GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(alarmData);
					} catch (GattCharNotWrittenException e) {
						throw new DeviceTransactionException(e);
					}
					mState = STATE_WRITE;
					continuable = true;
					return continuable;
				}
				// Reached for any other code or for an unusable record.
				mState = STATE_ERROR;
				if (mOnSetAlarmCallback != null) {
					mOnSetAlarmCallback.onSetAlarmFail();
				}
				break;
			case STATE_WRITE:
				codes = YFProtocolUtil.getCommandCode(value);
				// Success leaves mState at STATE_WRITE; nothing here moves it to STATE_FINISHED.
				if(codes == 0x9E) {
					YFProtocolUtil.responseDeviceCmd(value);
					Log.e(TAG,"finish");
					continuable = false;
					if (mOnSetAlarmCallback != null) {
						mOnSetAlarmCallback.onSetAlarmFinish();
					}
					break;
				} else {
					// No break here: this falls into default to report failure.
					mState = STATE_ERROR;
				}
			default:
				continuable = false;
				if (mOnSetAlarmCallback != null) {
					mOnSetAlarmCallback.onSetAlarmFail();
				}
				break;
		}
		return continuable;
	}
	
	@Override
	public void onStart() throws DeviceTransactionException {
		if (mOnSetAlarmCallback != null) {
			mOnSetAlarmCallback.onSetAlarmStart();
		}
		byte[] command = YFProtocolUtil.obtainCommand("H2DR", 0x9E, 15, 0);
		MyLog.e(TAG,"obtainCommand=" + MyLog.byteArrayToHex(command));
		try {
			GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(command);
			// The state is armed only after the header write succeeds.
			mState = STATE_WAITING_CMD;
		} catch (GattCharNotWrittenException e) {
			throw new DeviceTransactionException(e);
		}
	}

	@Override
	public void onTransactionEvent(int event, int errorCode,
			int param2, Object... params) {
		// Event 2 never reaches super. Within it, -3, -1 and 4 report failure, -2 reports a
		// timeout, and other codes are ignored.
		if (2 != event) {
			super.onTransactionEvent(event, errorCode, param2, params);
		} else {
			switch (errorCode) {
				case -3:
				case -1:
					if (mOnSetAlarmCallback != null) {
						mOnSetAlarmCallback.onSetAlarmFail();
					}
					break;
				case -2:
					if (mOnSetAlarmCallback != null) {
						mOnSetAlarmCallback.onSetAlarmTimeout();
					}
					break;
				case 4:
					if (mOnSetAlarmCallback != null) {
						mOnSetAlarmCallback.onSetAlarmFail();
					}
					break;
				default:
					break;
			}
		}
	}

	public interface OnSetAlarmCallback {
		void onSetAlarmTimeout();

		void onSetAlarmStart();

		void onSetAlarmFinish();

		void onSetAlarmFail();
	}

}
