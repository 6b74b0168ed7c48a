/*
 * Sends SET_STEP as a command announcing 15 payload bytes, followed by the totals once the band
 * answers. The callback hears the start before the command is written and the finish only after
 * the payload is acknowledged.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.utils.Verifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes a day's totals to the band: steps, distance, calories (little-endian ints) and active
 * time (short).
 */
public class SetStepTransaction extends SyncDataTransaction {
	public interface OnSetStepCallback {
		void onSetStepTimeout();

		void onSetStepStart();

		void onSetStepFinish();

		void onSetStepFail();
	}

	/**
	 * 4 + 4 + 4 + 2 = 14 data bytes, plus one spare last byte for Verifier.addChecksumToEnd.
	 */
	private static final int DATA_LEN = 15;
	private final OnSetStepCallback mCallback;
	private final int mStep;
	private final int mDistance;
	private final int mCalories;
	private final int mTotalTime;

	public SetStepTransaction(OnSetStepCallback callback, int step, int distance, int calories, int totalTime) {
		mCallback = callback;
		mStep = step;
		mDistance = distance;
		mCalories = calories;
		mTotalTime = totalTime;
	}

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.SET_STEP, DATA_LEN, 0);
	}

	@Override
	protected byte[] getData() {
		// 1234 steps go out as D2 04 00 00. Only the low 16 bits of mTotalTime are sent, so 70000
		// arrives as 4464.
		ByteBuffer bb = ByteBuffer.allocate(DATA_LEN).order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(mStep);
		bb.putInt(mDistance);
		bb.putInt(mCalories);
		bb.putShort((short) mTotalTime);
		byte[] data = bb.array();
		Verifier.addChecksumToEnd(data);
		return data;
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		if (mCallback != null) {
			mCallback.onSetStepStart();
		}
		super.onStart();
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		boolean waiting = super.onGetValue(value, params);
		// false from the base means the payload was acknowledged, so finish is reported once,
		// after the second reply.
		if (!waiting) {
			if (mCallback != null) {
				mCallback.onSetStepFinish();
			}
		}
		return waiting;
	}

	@Override
	public void onTransactionEvent(int event, int code, int progress, Object... args) {
		// The exit event reports a timeout (-2) or any other failure (non-zero) to the callback.
		if (event == 2 && code != 0 && mCallback != null) {
			if (code == -2) {
				mCallback.onSetStepTimeout();
			} else {
				mCallback.onSetStepFail();
			}
		}
		super.onTransactionEvent(event, code, progress, args);
	}
}
