/*
 * Reads daily exercise totals from the device, one day per round trip. onStart resets the day
 * counters and calls startRead, which sends command 0x9F for dayIndex and arms STATE_WAITING_CMD.
 * A 0x5F reply opens the data phase. The next packet holds 14 little-endian bytes, decoded as
 * steps, distance, calories and time and passed to onReadTotalOneDate. After each day the saved
 * 0x5F frame is answered, and while indexList still has entries the next day is requested within
 * the same transaction; otherwise the finish callback ends it.
 */
package com.yf.gattlib.client.transaction;

import android.util.Log;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.FileLogger;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.ThreadUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 获取手环中的运动总数据
 */
public class GetTotalExerciseDataTransaction extends BaseTransaction {
	private final static String TAG = GetTotalExerciseDataTransaction.class.getSimpleName();
	private static final int STATE_WAITING_CMD = 1;// 请求cmd命令
	private static final int STATE_RECEIVING_DATA = 2;// 接收运动数据
	private static final int STATE_FINISHED = 3;// 接收运动数据完成
	private static final int STATE_ERROR = 4;// 错误状态
	/**
	 * Three 4-byte ints plus one 2-byte short.
	 */
	private static final int DATA_LEN = 14;

	private int mState = STATE_FINISHED;// 当前事务执行的状态
	private ByteBuffer dataBuff;

	private String address;
	private byte[] responseValues;

	private OnReadTotalDataCallback mOnReadTotalDataCallback;

	/**
	 * Day sent in the request: 0 for the first read, then each value of indexList in order.
	 */
	private int dayIndex = 0;
	private List<Integer> indexList;
	/**
	 * Position of the next indexList entry. With indexList [1, 2] the reads cover days 0, 1 and 2,
	 * one more read than there are entries.
	 */
	private int index = 0;

	public GetTotalExerciseDataTransaction(OnReadTotalDataCallback callback, List<Integer> indexList) {
		if (callback == null) {
			this.mOnReadTotalDataCallback = sDummyCallback;
		} else {
			this.mOnReadTotalDataCallback = callback;
		}
		dataBuff = ByteBuffer.allocate(DATA_LEN);
		this.indexList = indexList;
	}

	@Override
	public long onGetLiveTime() {
		return 360000;
	}

	@Override
	public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException {
		boolean continuable = true;
		switch (mState) {
			case STATE_WAITING_CMD:
				int codes = YFProtocolUtil.getCommandCode(value);
				MyLog.i(TAG, "GetTotalExerciseDataTransaction STATE_WAITING_CMD,code=" + codes);
				// 0x5F is acknowledged right away and also kept, so it can be answered again after
				// the day is decoded.
				if (codes == 0x5F) {
					mState = STATE_RECEIVING_DATA;
					responseValues = value;
					YFProtocolUtil.responseDeviceCmd(value);
					continuable = true;
					break;
				} else if(codes == 0x9F) {
					// 设备对0x9F请求的应答，继续等待数据
					continuable = true;
					break;
				} else {
					// No break here: an unexpected code falls through into default and reports
					// failure.
					mState = STATE_ERROR;
				}
			// Placed before STATE_RECEIVING_DATA so the error path above can fall into it; values
			// in the FINISHED or ERROR state land here as well.
			default:
				mOnReadTotalDataCallback.onReadTotalDataFail();
				continuable = false;
				break;
			case STATE_RECEIVING_DATA:
				Log.e(TAG,"STATE_RECEIVING_DATA,value.length=" + value.length + ",dataBuff.remaining()=" + dataBuff.remaining());
				address = String.valueOf(params[0]);
				// After the rewind in startRead all 14 bytes are free, so only a packet longer
				// than 14 stops the transaction, in STATE_ERROR and without a failure callback.
				if(dataBuff.remaining() < value.length) {
					mState = STATE_ERROR;
					continuable = false;
					break;
				}
				dataBuff.put(value);
				// Moves back to the first written byte so the fields are decoded from the start of
				// this packet.
				dataBuff.rewind();
				MyLog.i(TAG, MyLog.byteArrayToHex(value));
				int stepCount = dataBuff.getInt();
				int distance = dataBuff.getInt();
				int calories = dataBuff.getInt();
				// getShort is signed, so a raw 0xFFFF widens to -1.
				int totalTime = dataBuff.getShort();
				String logString = "stepCount=" + stepCount + ",distance=" + distance + ",calories=" + calories + ",totalTime=" + totalTime + ",mid=" + address + ",dayIndex=" + dayIndex;
				Log.e(TAG,logString);
				if (FileLogger.isOn()) {
					FileLogger.info("calories: " + FileLogger.toHexString(value));
					FileLogger.info(logString);
				}
				// The day is reported negated: dayIndex 3 arrives as -3, and the first read as 0.
				mOnReadTotalDataCallback.onReadTotalOneDate(stepCount,calories,distance,totalTime, dayIndex * -1, address);
				if(responseValues != null) {
					YFProtocolUtil.responseDeviceCmd(responseValues);
				}


				// startRead overwrites this with STATE_WAITING_CMD when another day follows.
				mState = STATE_FINISHED;

				if (indexList != null && indexList.size() > 0 && index < indexList.size()) {
					dayIndex = indexList.get(index);
					MyLog.i(TAG, "dayIndex=" + dayIndex);
					// Pauses before the next request. continuable stays true, so the same
					// transaction receives the next day's reply.
					ThreadUtil.sleep(1000);
					startRead();
					index++;
				} else {
					mOnReadTotalDataCallback.onReadTotalDataFinish();
					continuable = false;
				}

				break;
		}

		return continuable;
	}

	@Override
	public void onStart() throws DeviceTransactionException {
		mOnReadTotalDataCallback.onReadTotalDataStart();
		// The byte order is set here, before any read, because the decoding in onGetValue relies
		// on little-endian order.
		dataBuff.order(ByteOrder.LITTLE_ENDIAN);
		dayIndex = 0;
		index = 0;
		startRead();
		MyLog.i(TAG, "GetTotalExerciseDataTransaction onStart");
	}

	private void startRead() throws DeviceTransactionException {
		// Resets the position to 0, so each day's packet is written over the previous one from the
		// start.
		dataBuff.rewind();
		byte[] command = YFProtocolUtil.obtainCommand("H2DR", 0x9f, 0, dayIndex);
		try {
			GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(command);
			mState = STATE_WAITING_CMD;
		} catch (GattCharNotWrittenException e) {
			throw new DeviceTransactionException(e);
		}
	}

	@Override
	public void onTransactionEvent(int event, int errorCode, int param2, Object... params) {
		if (2 == event) {
			switch (errorCode) {
				case -2:
					mOnReadTotalDataCallback.onReadTotalDataTimeout();
					break;

				case 0:
					break;
				default:
					mOnReadTotalDataCallback.onReadTotalDataFail();
					break;
			}
		}
		super.onTransactionEvent(event, errorCode, param2, params);
	}

	private static final OnReadTotalDataCallback sDummyCallback = new OnReadTotalDataCallback() {
		@Override
		public void onReadTotalDataTimeout() {

		}

		@Override
		public void onReadTotalOneDate(int stepCount, int calories, int distance, int totalTime, int dayindex, String mid) {
			
		}

		@Override
		public void onReadTotalDataStart() {

		}

		@Override
		public void onReadTotalDataFinish() {

		}

		@Override
		public void onReadTotalDataFail() {

		}
	};

	public interface OnReadTotalDataCallback {

		void onReadTotalDataTimeout();

		void onReadTotalDataStart();

		void onReadTotalOneDate(int stepCount, int calories, int distance, int totalTime, int dayindex, String mid);

		void onReadTotalDataFinish();

		void onReadTotalDataFail();

	}

}
