/*
 * Drives a body-composition scale over BLE through one shared instance. init enables notifications
 * and, after 500 ms, writes a user frame built from sex, age and height. Incoming notification
 * frames are routed by their first byte, and a long enough A4 frame is range-checked on weight and
 * answered with an accept or reject ack. Once that ack write finishes, the same frame is decoded
 * into an EvaluationResultBean. Failed notify and write attempts are retried through the
 * main-looper handler within the retry limits, state records the last step reached, and stop()
 * plus the stopped checks in the status callbacks end the chain.
 */
package com.dralerex.bodivis.android.module_test.scale;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ByteUtils;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;

public class M1ScaleManager extends ScaleTask {

	private final static String TAG = "M1NewScale";
	/**
	 * There is one instance for the whole process, so the counters and dataReceived carry over
	 * between sessions until init resets them.
	 */
	private static final M1ScaleManager INSTANCE = new M1ScaleManager();
	/**
	 * The first A4 frame longer than 16 bytes, or a B1 error reply, sets this so later A4 frames
	 * are ignored. It is cleared at the start of parseMeasurement and in init.
	 */
	private boolean dataReceived;

	/**
	 * This message code marks the delayed notify retry, and removeMessages uses it to keep at most
	 * one retry pending.
	 */
	private int RETRY_WHAT = 10010;

	private M1ScaleManager() {
	}

	public static M1ScaleManager getInstance() {
		return INSTANCE;
	}

	// retries enabling notifications on the main looper
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == RETRY_WHAT) {
				enableNotify();
			}
		}
	};

	BleNotifyCallback notifyCallback = new BleNotifyCallback() {

		@Override
		public void onNotifySuccess() {
			if (stopped) return;
			// State codes as set in this class: 0 after init, 2 notify enabled, 1 notify failed, 5
			// user frame written, 4 user frame write failed.
			state = 2;
			LogUtils2.d(TAG, " onNotifySuccess");
		}

		@Override
		public void onNotifyFailure(BleException bleException) {
			if (stopped) return;
			state = 1;
			String s = "M1NewScale onNotifyFailure " + bleException.toString();
			notifyFailCount++;
			// After more than five failures the manager only warns and stops retrying, without
			// calling onError.
			if (notifyFailCount > 5) {
				if (callback != null) callback.onWarning("notify不支持，需要扣电池");
				return;
			}
			if (device != null && BleManager.getInstance().isConnected(device)) {
				// It retries only while the device is still connected and under maxNotifyRetries;
				// otherwise it falls through to onError below.
				if (notifyFailCount < maxNotifyRetries) {
					LogUtils2.e(TAG, s + " ----> 重试");
					// Removing first keeps a single retry pending, 500 ms out, even when failures
					// arrive in quick succession.
					handler.removeMessages(RETRY_WHAT);
					handler.sendEmptyMessageDelayed(RETRY_WHAT, 500);
					return;
				}
			}
			LogUtils2.e(TAG, s + " ----> error");
			if (callback != null) callback.onError("M1NewScale onNotifyFailure=" + bleException.getDescription());
		}

		@Override
		public void onCharacteristicChanged(byte[] bytes) {
			String data = HexUtil.formatHexString(bytes);
			LogUtils2.d(TAG, " onCharacteristicChanged " + data);
			// The first byte, as two uppercase hex digits, selects the frame type, and each branch
			// below is a separate if.
			String header = data.substring(0, 2).toUpperCase();
			// Only frames longer than 16 bytes are handled, because parseMeasurement later reads
			// up to index 16.
			if(!dataReceived  && header.equals("A4")){
				if (bytes.length > 16) {
					byte[] doubleData = new byte[1];
					System.arraycopy(bytes, 4, doubleData, 0, doubleData.length);
					byte[] doubleData2 = new byte[1];
					System.arraycopy(bytes, 5, doubleData2, 0, doubleData2.length);
					dataReceived = true;
					// Weight is the big-endian pair at indexes 4 and 5 divided by ten. If
					// bytesToInt returns 2 and 88, (2<<8)|88 = 600 gives 60.0, which lies between
					// 3 and 90 and is accepted.
					float weight = (((ByteUtils.bytesToInt(doubleData) << 8) |
							ByteUtils.bytesToInt(doubleData2)) / 10.0f);
					// reject weights outside the accepted range and the 0xFFFF marker
					if(weight>90){
						sendAck(false,bytes);
						return;
					}
					if(weight<3){
						sendAck(false,bytes);
						return;
					}
					if(weight == 6553.5f){
						sendAck(false,bytes);
						return;
					}
					// Accept and reject both go through sendAck, so parseMeasurement runs after
					// either one.
					sendAck(true,bytes);
				}
			}
			if (header.equals("B1")) {
				LogUtils2.d(TAG,"APP下发用户参数成功命令成功 "+ (bytes[2] == 0));
				// A nonzero status byte marks the user frame as refused. Setting dataReceived also
				// blocks A4 frames until init or parseMeasurement clears it.
				if(bytes[2] !=0){
					dataReceived = true;
					if (callback != null)
						callback.onWarning("用户参数错误");
				}
			}
			if(header.equals("B2")){
				// This branch only logs the reply's bytes 2 to 4; nothing is stored or forwarded.
				LogUtils2.d(TAG,"读取用户参数命令成功 "+HexUtil.formatHexString(bytes)+"，身高="+bytes[2]+",age="+bytes[3]+",性别="+bytes[4]);
			}
			if(header.equals("B3")){
				LogUtils2.d(TAG,"重新计算用户测量数据命令 "+(bytes[2] == 0));
			}
		}

	};


	BleWriteCallback writeCallback = new BleWriteCallback() {


		@Override
		public void onWriteSuccess(int i, int i2, byte[] bytes) {
			if (stopped) return;
			LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(bytes));
			state = 5;
		}


		@Override
		public void onWriteFailure(BleException exception) {
			if (stopped) return;
			state = 4;
			LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
			writeFailCount++;
			if (device != null && BleManager.getInstance().isConnected(device)) {
				// A retry resends the 0xA1 user frame after a new 500 ms delay. Once
				// writeFailCount reaches maxWriteRetries or the link drops, onError is raised.
				if (writeFailCount < maxWriteRetries) {
					sendUserCommand(0xa1);
					return;
				}
			}
			if (callback != null) callback.onError(" onWriteFailure  " + exception.toString());
		}
	};


	@Override
	public void stop() {
		super.stop();
		// Drops pending notify retries and any queued user-frame or ack writes, so nothing further
		// is sent after stop.
		handler.removeCallbacksAndMessages(null);
		// Unregisters both BLE callbacks for this device, while cancel below only drops the queued
		// handler work.
		BleManager.getInstance().removeNotifyCallback(device, BleUuids.NOTIFY_UUID);
		BleManager.getInstance().removeWriteCallback(device, BleUuids.WRITE_UUID);
	}

	@Override
	public void cancel() {
		super.cancel();
		handler.removeCallbacksAndMessages(null);
	}


	@Override
	public void init(BleDevice device, User user, MeasureCallback callback) {
		super.init(device, user, callback);
		// Counters and dataReceived are reset here because the single instance is reused across
		// sessions.
		notifyFailCount = 0;
		writeFailCount = 0;
		dataReceived = false;

		// Notify is requested first, and the user-frame write that follows is delayed 500 ms on
		// the handler.
		enableNotify();
		sendUserCommand(0xa1);

		// The write callbacks run at least 500 ms later, after the delayed write, so they
		// overwrite this 0.
		state = 0;
	}

	private void enableNotify() {
		BleManager.getInstance().notify(device, BleUuids.SERVICE_UUID, BleUuids.NOTIFY_UUID, notifyCallback);
	}


	private void sendUserInfo() {
		// Builds the same six-byte layout as sendUserCommand but with 0xA3 first. If its write
		// fails while still connected, it falls back to the 0xA1 command.
		final byte[] frame = new byte[]{(byte) 0xA3, (byte) 0x06, (byte) 0xAA, (byte) 0x1D, (byte) 0x01, (byte) 0x11};
		if (user.getSex() == 0) {
			frame[4] = 0x01;
		} else {
			frame[4] = 0x00;
		}
		frame[3] = Integer.valueOf(user.getAge()).byteValue();
		frame[2] = Integer.valueOf(user.getHeight()).byteValue();
		frame[5] = (byte) (0xA3 ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4]);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BleManager.getInstance()
						.write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, frame, new BleWriteCallback() {

							@Override
							public void onWriteSuccess(int i, int i2, byte[] bytes) {
								LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(bytes));
							}

							@Override
							public void onWriteFailure(BleException exception) {
								LogUtils2.d(" onWriteFailure  " + exception.toString());
								if (device != null && BleManager.getInstance().isConnected(device)) {
									sendUserCommand(0xa1);
								} else {
									if (callback != null)
										callback.onError("M1NewScale onWriteFailure  " + exception.toString());
								}
							}
						});
			}
		}, 500);
	}

	private void sendAck(boolean valid, byte[] measurement) {
		LogUtils2.d(TAG,"写入回传信息："+"测量信息-"+valid);
		// The ack frame is 0xB4, 0x04, the status byte, then an XOR checksum: accept gives
		// 0xB4^0x04^0x00 = 0xB0, and reject gives 0xB1.
		byte[] ack = new byte[4];
		ack[0] = (byte) 0xB4;
		ack[1] = (byte) 0x04;
		// 0 accepts the measurement, 1 rejects it
		ack[2] = (byte) (valid ? 0x00 : 0x01);
		ack[3] = (byte) (ack[0] ^ ack[1] ^ ack[2]);
		// The original measurement travels with the task, so CommandWriteCallback can parse it
		// once the ack write completes.
		handler.postDelayed(new SendCommandTask(this, ack, measurement), 500);
	}

	void parseMeasurement(byte[] measurement) {
		// Cleared first so the next A4 frame is accepted again.
		dataReceived = false;
		// Frames of 16 bytes or fewer are ignored, and no callback fires for them.
		if (measurement.length > 16) {
			byte[] doubleData = new byte[1];
			System.arraycopy(measurement, 2, doubleData, 0, doubleData.length);
			byte[] doubleData2 = new byte[1];
			System.arraycopy(measurement, 3, doubleData2, 0, doubleData2.length);
			// Each value is a big-endian byte pair: weight at 2–3 and water at 6–7 are divided by
			// ten, and resistance at 8–9 stays raw. Byte 16 alone fills the visceral-fat field.
			float weight = (((ByteUtils.bytesToInt(doubleData) << 8) |
					ByteUtils.bytesToInt(doubleData2)) / 10.0f);


			byte[] doubleData3 = new byte[1];
			System.arraycopy(measurement, 8, doubleData3, 0, doubleData3.length);
			byte[] doubleData4 = new byte[1];
			System.arraycopy(measurement, 9, doubleData4, 0, doubleData4.length);
			float resistance = ((ByteUtils.bytesToInt(doubleData3) << 8) |
					ByteUtils.bytesToInt(doubleData4));
			LogUtils2.d(TAG, "读特征值数据成功 data=" + HexUtil.formatHexString(measurement) + "\n,weight=" + weight + ",阻抗值=" + resistance);

			byte[] doubleData5 = new byte[1];
			System.arraycopy(measurement, 6, doubleData5, 0, doubleData5.length);
			byte[] doubleData6 = new byte[1];
			System.arraycopy(measurement, 7, doubleData6, 0, doubleData6.length);
			float waterRate = ((ByteUtils.bytesToInt(doubleData5) << 8) | ByteUtils.bytesToInt(doubleData6)) / 10.0f;


			byte[] fat = new byte[1];
			System.arraycopy(measurement, 16, fat, 0, fat.length);
			float bodyFatRate = ByteUtils.bytesToInt(fat);
			EvaluationResultBean resultBean = new EvaluationResultBean();
			resultBean.setWeight(weight);
			resultBean.setResistance(resistance);
			resultBean.setVisceralFatPercentage(bodyFatRate);
			resultBean.setWaterPercentage(waterRate);

			// A resistance outside the open range 0 to 65535 produces a warning instead of a
			// result; anything strictly inside yields onResult with code 8.
			if (!(resistance > 0 && resistance < 65535)) {
				if (callback != null)
					callback.onWarning("M1NewScale resistance :" + resistance);
			} else {
				if (callback != null)
					callback.onResult(8, resultBean);
			}

		}

	}

	private void sendUserCommand(final int command) {
		// Frame layout is command, 0x06, height, age, sex flag (1 when getSex() is 0, else 0),
		// then checksum. Every preset byte except 0x06 is overwritten below.
		final byte[] frame = new byte[]{(byte) 0xa1, (byte) 0x06, (byte) 0xAA, (byte) 0x1D, (byte) 0x01, (byte) 0x11};
		frame[0] = (byte) command;
		if (user.getSex() == 0) {
			frame[4] = 0x01;
		} else {
			frame[4] = 0x00;
		}
		frame[3] = Integer.valueOf(user.getAge()).byteValue();
		// byteValue keeps only the low eight bits, so height 170 becomes 0xAA and values above 255
		// wrap.
		frame[2] = Integer.valueOf(user.getHeight()).byteValue();
		// last byte is the XOR checksum of the preceding bytes
		frame[5] = (byte) (command ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4]);
		LogUtils2.d(TAG, "写入用户信息 :" + user.toString() + " : " + HexUtil.formatHexString(frame));
		// Every send waits 500 ms on the main-looper handler, so stop() or cancel() can still drop
		// it before it goes out.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BleManager.getInstance()
						.write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, frame, writeCallback);
			}
		}, 500);
	}


	/**
	 * Prints the preset 0xA1 frame with its checksum recomputed, which works out to 0x11 as in the
	 * example above; it reads no instance state.
	 */
	public static void printTestFrame(String[] coefficients) {
		byte[] frame = new byte[]{(byte) 0xA1, (byte) 0x06, (byte) 0xAA, (byte) 0x1D, (byte) 0x01, (byte) 0x11};
		frame[5] = (byte) (frame[0] ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4]);
		System.out.print(HexUtil.formatHexString(frame) + ",0x11=" + 0x11);
	}
}
