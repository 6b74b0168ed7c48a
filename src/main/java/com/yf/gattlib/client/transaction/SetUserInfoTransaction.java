/*
 * Sends SET_USER_INFO in SyncDataTransaction's two steps. The command announces 3 payload bytes,
 * and the weight and height follow once the band answers. The callback reports start, finish,
 * timeout and failure at the same stages as the other set transactions.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocol;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.utils.Verifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends the user's weight (kg) and height (cm), one byte each.
 */
public class SetUserInfoTransaction extends SyncDataTransaction {
	public interface OnSetUserInfoCallback {
		void onSetUserInfoTimeout();

		void onSetUserInfoStart();

		void onSetUserInfoFinish();

		void onSetUserInfoFail();
	}

	/**
	 * Two value bytes plus one spare last byte for Verifier.addChecksumToEnd.
	 */
	private static final int DATA_LEN = 3;
	private final OnSetUserInfoCallback mCallback;
	private final int mWeight;
	private final int mHeight;

	public SetUserInfoTransaction(OnSetUserInfoCallback callback, int weight, int height) {
		mCallback = callback;
		mWeight = weight;
		mHeight = height;
	}

	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.SET_USER_INFO, DATA_LEN, 0);
	}

	@Override
	protected byte[] getData() {
		ByteBuffer bb = ByteBuffer.allocate(DATA_LEN).order(ByteOrder.LITTLE_ENDIAN);
		// Each int is cut to its low 8 bits, so 300 would arrive as 44, and 200 reads back as -56
		// if taken as signed.
		bb.put((byte) mWeight);
		bb.put((byte) mHeight);
		byte[] data = bb.array();
		Verifier.addChecksumToEnd(data);
		return data;
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		if (mCallback != null) {
			mCallback.onSetUserInfoStart();
		}
		super.onStart();
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		boolean waiting = super.onGetValue(value, params);
		// Finish is reported only after the payload itself is acknowledged.
		if (!waiting) {
			if (mCallback != null) {
				mCallback.onSetUserInfoFinish();
			}
		}
		return waiting;
	}

	@Override
	public void onTransactionEvent(int event, int code, int progress, Object... args) {
		// The exit event reports a timeout (-2) or any other failure (non-zero) to the callback.
		if (event == 2 && code != 0 && mCallback != null) {
			if (code == -2) {
				mCallback.onSetUserInfoTimeout();
			} else {
				mCallback.onSetUserInfoFail();
			}
		}
		super.onTransactionEvent(event, code, progress, args);
	}
}
