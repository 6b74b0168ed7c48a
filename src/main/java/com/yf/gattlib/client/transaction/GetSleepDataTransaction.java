/*
 * Reads stored sleep records from the device in one request and response exchange. onStart sends
 * command 0xA2 and arms STATE_WAITING_CMD. onGetValue then treats an echoed 0xA2 as an
 * acknowledgement and takes 0x65 as the header that announces the byte count. Later packets are
 * collected into sleepDataBuff until it is full, then parsed by PackagingPedometerDataUtil into
 * one PedometerSleepItemModel for the callback. The saved 0x65 frame is answered once more at the
 * end, and event 2 errors are turned into timeout or failure callbacks.
 */
package com.yf.gattlib.client.transaction;

import android.util.Log;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.db.daliy.modes.PedometerSleepItemModel;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.FileLogger;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.PackagingPedometerDataUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 获取手环中的睡眠数据
 */
public class GetSleepDataTransaction extends BaseTransaction {
	private final static String TAG = GetSleepDataTransaction.class.getSimpleName();
	private static final int STATE_WAITING_CMD = 1;// 请求cmd命令
	private static final int STATE_RECEIVING_DATA = 2;// 接收睡眠数据
	private static final int STATE_FINISHED = 3;// 接收睡眠数据完成
	private static final int STATE_ERROR = 4;// 错误状态

	/**
	 * Starts as STATE_FINISHED, so a value that arrives before onStart falls into the default
	 * branch and reports failure.
	 */
	private int mState = STATE_FINISHED;// 当前事务执行的状态
	private ByteBuffer sleepDataBuff;
	private OnReadSleepDataCallback mOnReadSleepDataCallback;
	private String address;
	private byte[] responseValues;
	private boolean isReadAllData = false;
	private int count = 0;
	/**
	 * Byte count announced by the 0x65 header, from 0 to 255 because it is read from one unsigned
	 * byte.
	 */
	private int dataLength = 0;


	public GetSleepDataTransaction(OnReadSleepDataCallback callback, boolean isReadAllData) {
		if (callback == null) {
			// A no-op callback replaces null, so the rest of the class calls callbacks without
			// null checks.
			this.mOnReadSleepDataCallback = sDummyCallback;
		} else {
			this.mOnReadSleepDataCallback = callback;
		}

		this.isReadAllData = isReadAllData;
	}

	@Override
	public long onGetLiveTime() {
		return 360000;
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		boolean continuable = true;
		MyLog.e(TAG, MyLog.byteArrayToHex(value));
		int RspCode = YFProtocolUtil.getCommandCode(value) & 0xff;
		Log.e(TAG, "code=" + RspCode);
		switch (mState) {
			case STATE_WAITING_CMD:
				int codes = YFProtocolUtil.getCommandCode(value);
				// The device echoing 0xA2 only acknowledges the request, so the state stays
				// unchanged while the 0x65 header is awaited.
				if (codes == 0xA2) {
					continuable = true;
					return continuable;
				} else if (codes == 0x65) {
					mState = STATE_RECEIVING_DATA;
					// 收到了请求数据请求的响应命令，告知 收到了多少条数据要发送
					responseValues = value;
					// The header is acknowledged now, and responseValues keeps it so the same
					// frame can be answered again when the transfer ends.
					YFProtocolUtil.responseDeviceCmd(value);

					// Masking reads byte 5 as unsigned: a raw byte of -16 (0xF0) gives 240 rather
					// than -16.
					dataLength = value[5] & 0x00ff;
					Log.e(TAG, "dataLength=" + dataLength);
					initBuff(dataLength);
					// With zero bytes announced, no data packets follow, so the header is answered
					// a second time and the read ends as no data.
					if (dataLength == 0) {
						mOnReadSleepDataCallback.onReadSleepNoData();
						mState = STATE_FINISHED;
						YFProtocolUtil.responseDeviceCmd(responseValues);
						continuable = false;
						break;
					}
				} else {
					mState = STATE_ERROR;
					mOnReadSleepDataCallback.onReadSleepDataFail();
					continuable = false;
					break;
				}
				continuable = true;
				break;
			case STATE_RECEIVING_DATA:
				address = String.valueOf(params[0]);
				// Packets must add up exactly to dataLength. A packet larger than the space left
				// makes put throw BufferOverflowException, and a short total leaves the
				// transaction waiting.
				sleepDataBuff.put(value);
				// 判断数据是否接收完毕
				if (!sleepDataBuff.hasRemaining()) {
					FileLogger.info("sleepData: " + FileLogger.toHexString(sleepDataBuff.array()));
					MyLog.i(TAG + " Buffer length = " + sleepDataBuff.position());
					// Fewer than 10 collected bytes are reported as no data without parsing, and a
					// null result from the parser is reported the same way.
					if (sleepDataBuff.position() < 10) {
						mOnReadSleepDataCallback.onReadSleepNoData();
					} else {
						PedometerSleepItemModel sleepData = PackagingPedometerDataUtil.packagingSleepData(sleepDataBuff, address);
						if (sleepData != null) {
							mOnReadSleepDataCallback.onReadSleepDataFinish(sleepData);
						} else {
							mOnReadSleepDataCallback.onReadSleepNoData();
						}
					}
					mState = STATE_FINISHED;
					if(responseValues != null) {
						YFProtocolUtil.responseDeviceCmd(responseValues);
					}
					continuable = false;
				}
				break;
			// Reached in STATE_FINISHED or STATE_ERROR, so any value after completion or error
			// reports failure and stops.
			default:
				mOnReadSleepDataCallback.onReadSleepDataFail();
				continuable = false;
				break;
		}
		return continuable;
	}

	private void initBuff(int tempLength) {
		// 接下来需要接收的数据总长度
		sleepDataBuff = ByteBuffer.allocate(dataLength);
		sleepDataBuff.rewind();
		// 设置低字节序,多字节数据在内存中的排列方式
		sleepDataBuff.order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		mOnReadSleepDataCallback.onReadSleepDataStart();
		byte[] command = YFProtocolUtil.obtainCommand("H2DR", 0xA2, 0, count);
		try {
			GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(command);
		} catch (GattCharNotWrittenException e) {
			throw new DeviceTransactionException(e);
		}
		// The state is armed only after the write succeeds, so a failed write throws with the
		// state left unchanged.
		mState = STATE_WAITING_CMD;
	}

	@Override
	public void onTransactionEvent(int event, int errorCode, int param2, Object... params) {
		// Within event 2, -2 means timeout, 0 is ignored and any other code means failure. Every
		// event, including 2, is still passed to super.
		if (2 == event) {
			switch (errorCode) {
				case -2:
					mOnReadSleepDataCallback.onReadSleepTimeout();
					break;

				case 0:
					break;
				default:
					mOnReadSleepDataCallback.onReadSleepDataFail();
					break;
			}
		}
		super.onTransactionEvent(event, errorCode, param2, params);
	}

	private static final OnReadSleepDataCallback sDummyCallback = new OnReadSleepDataCallback() {

		@Override
		public void onReadSleepNoData() {

		}

		@Override
		public void onReadSleepTimeout() {

		}

		@Override
		public void onReadSleepDataStart() {

		}

		@Override
		public void onReadSleepDataFinish(PedometerSleepItemModel itemModel) {

		}

		@Override
		public void onReadSleepDataFail() {

		}
	};

	public interface OnReadSleepDataCallback {

		void onReadSleepTimeout();

		void onReadSleepDataStart();

		void onReadSleepDataFinish(PedometerSleepItemModel itemModel);

		void onReadSleepDataFail();
		
		void onReadSleepNoData();

	}

}
