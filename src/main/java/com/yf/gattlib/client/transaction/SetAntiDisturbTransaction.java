/*
 * Sends SET_ANTI_DISTURB in SyncDataTransaction's two steps. The command announces a 5-byte
 * payload, and getData is written once the band answers it. Only when the payload's own answer
 * arrives are the times copied into GattAppInstance and onSetAntiDisturbFinish called.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.utils.Verifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sets the band's do-not-disturb window, "HH:mm" to "HH:mm" (begin hour and minute, end hour and
 * minute); once the band has it, the phone keeps the same window for its own notifications.
 */
public class SetAntiDisturbTransaction extends SyncDataTransaction {
	public interface OnSetAntiDisturbCallback {
		void onSetAntiDisturbTimeout();

		void onSetAntiDisturbStart();

		void onSetAntiDisturbFinish();

		void onSetAntiDisturbFail();
	}

	/**
	 * Four time bytes plus one spare last byte left to Verifier.addChecksumToEnd.
	 */
	private static final int DATA_LEN = 5;
	private final OnSetAntiDisturbCallback mCallback;
	private final String mStart;
	private final String mEnd;

	public SetAntiDisturbTransaction(OnSetAntiDisturbCallback callback, String start, String end) {
		mCallback = callback;
		mStart = start;
		mEnd = end;
	}

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.SET_ANTI_DISTURB, DATA_LEN, 0);
	}

	@Override
	protected byte[] getData() {
		// "22:30" to "07:05" gives 22, 30, 7, 5 and the spare byte. Byte order plays no part here,
		// since every value is one byte.
		ByteBuffer bb = ByteBuffer.allocate(DATA_LEN).order(ByteOrder.LITTLE_ENDIAN);
		putTime(bb, mStart);
		putTime(bb, mEnd);
		byte[] data = bb.array();
		Verifier.addChecksumToEnd(data);
		return data;
	}

	/**
	 * The callback hears the start before the command is written, so it fires even when the write
	 * throws.
	 */
	@Override
	public void onStart() throws DeviceTransactionException {
		if (mCallback != null) {
			mCallback.onSetAntiDisturbStart();
		}
		super.onStart();
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		boolean waiting = super.onGetValue(value, params);
		// false means the payload was acknowledged, so the window is stored only once the band has
		// it.
		if (!waiting) {
			GattAppInstance.instance().setFilterBeginTime(mStart);
			GattAppInstance.instance().setFilterEndTime(mEnd);
			if (mCallback != null) {
				mCallback.onSetAntiDisturbFinish();
			}
		}
		return waiting;
	}

	@Override
	public void onTransactionEvent(int event, int code, int progress, Object... args) {
		// The exit event reports a timeout (-2) or any other failure (non-zero) to the callback.
		if (event == 2 && code != 0 && mCallback != null) {
			if (code == -2) {
				mCallback.onSetAntiDisturbTimeout();
			} else {
				mCallback.onSetAntiDisturbFail();
			}
		}
		super.onTransactionEvent(event, code, progress, args);
	}

	private static void putTime(ByteBuffer bb, String hourMinute) {
		// Needs hour:minute text. A part that is not a number, or is outside -128..127, makes
		// Byte.parseByte throw NumberFormatException, and a missing colon leaves parts[1] out of
		// range.
		String[] parts = hourMinute.split(":");
		bb.put(Byte.parseByte(parts[0].trim()));
		bb.put(Byte.parseByte(parts[1].trim()));
	}
}
