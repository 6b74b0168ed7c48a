/*
 * Drives one measurement session with a BLE body scale through the shared BleManager. init
 * subscribes to notifications and, half a second later, writes a six-byte user frame holding
 * height, age, sex and an XOR checksum. Notification frames then flow into notifyCallback. There,
 * an A4 frame is acknowledged with a B4 frame, and once that write finishes either way (unless
 * stopped) it is decoded into an EvaluationResultBean for the callback. Retries and writes run as
 * delayed posts on a main-thread Handler, which stop and cancel clear, while state, failure
 * counters and the stopped flag come from ScaleTask and are shared by every callback here.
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

/**
 * Singleton through the private constructor and INSTANCE, so every caller shares one session state
 * and init has to reset the counters and dataReceived for each new measurement.
 */
public class M2HScaleManager extends ScaleTask {

    private static final M2HScaleManager INSTANCE = new M2HScaleManager();
    private static final String TAG = "M2HTScale";

    private M2HScaleManager() {
    }

    /**
     * Message code that marks a queued notify retry, so removeMessages can drop only those.
     */
    private int retryMessageWhat = 10010;
    /**
     * Set when a measurement frame is taken, so later A4 frames are ignored until parseFeatureData
     * clears it; a rejected B1 reply also sets it, which then blocks measurement frames until the
     * next init.
     */
    private boolean dataReceived;

    /**
     * Bound to the main looper, so notify retries and every delayed write run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == retryMessageWhat) {
                enableNotify();
            }
        }
    };

    /**
     * Subscribes notifyCallback to the notify characteristic; called from init and again by each
     * retry message.
     */
    private void enableNotify() {
        BleManager.getInstance().notify(device, BleUuids.SERVICE_UUID, BleUuids.NOTIFY_UUID, notifyCallback);
    }

    public static M2HScaleManager getInstance() {
        return INSTANCE;
    }

    BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            if (stopped) {
                return;
            }
            // State 1 records a notify failure; onNotifySuccess moves it to 2.
            state = 1;
            String errMsg = "M2HTScale onNotifyFailure " + exception.toString();
            notifyFailCount++;
            // Once the count passes five the session only raises a warning and returns, so onError
            // is not reached on this path whatever maxNotifyRetries is.
            if (notifyFailCount > 5) {
                if (callback != null) {
                    callback.onWarning("notify\u4e0d\u652f\u6301\uff0c\u9700\u8981\u6263\u7535\u6c60");
                }
                return;
            }
            // A retry is queued only while the device is still connected and the count is under
            // maxNotifyRetries; otherwise the failure falls through to onError.
            if (device != null && BleManager.getInstance().isConnected(device)) {
                if (notifyFailCount < maxNotifyRetries) {
                    LogUtils2.e(TAG, errMsg + " ----> \u91cd\u8bd5");
                    // Removing a pending retry first keeps at most one queued, so repeated
                    // failures restart the 500 ms delay instead of stacking retries.
                    handler.removeMessages(retryMessageWhat);
                    handler.sendEmptyMessageDelayed(retryMessageWhat, 500);
                    return;
                }
            }
            LogUtils2.e(TAG, errMsg + " ----> error");
            if (callback != null) {
                callback.onError("M2HTScale onNotifyFailure=" + exception.getDescription());
            }
        }

        @Override
        public void onNotifySuccess() {
            if (stopped) {
                return;
            }
            state = 2;
            LogUtils2.d(TAG, " onNotifySuccess");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            String commandValue = HexUtil.formatHexString(data);
            LogUtils2.d(TAG, " onCharacteristicChanged " + commandValue);

            // The first byte as two upper-case hex digits selects the frame type; the checks below
            // are separate ifs on the same header.
            String header = commandValue.substring(0, 2).toUpperCase();
            // Frames must be longer than 16 bytes because parseFeatureData reads up to index 16.
            if (!dataReceived && header.equals("A4") && data.length > 16) {
                // measurement frame: weight in bytes 4-5, tenths of a kilogram
                byte[] newData2 = new byte[1];
                System.arraycopy(data, 4, newData2, 0, newData2.length);
                byte[] newData3 = new byte[1];
                System.arraycopy(data, 5, newData3, 0, newData3.length);
                dataReceived = true;
                // The two bytes form a big-endian value: with byte values 0x02 and 0x58 it is
                // 0x0258 = 600, giving 60.0 kg.
                float weight = (ByteUtils.bytesToInt(newData2) << 8 | ByteUtils.bytesToInt(newData3)) / 10f;
                // Weights above 90 or below 3 are still acknowledged, only with the rejection
                // flag, and writeMeasureResult still hands the frame to parseFeatureData
                // afterwards.
                if (weight > 90f) {
                    writeMeasureResult(false, data);
                    return;
                }
                if (weight < 3f) {
                    writeMeasureResult(false, data);
                    return;
                }
                if (weight == 6553.5f) {
                    writeMeasureResult(false, data);
                    return;
                }
                writeMeasureResult(true, data);
            }
            if (header.equals("B1")) {
                // reply to the user parameter command, byte 2 is 0 on success
                boolean success = data[2] == 0;
                LogUtils2.d(TAG, "APP\u4e0b\u53d1\u7528\u6237\u53c2\u6570\u6210\u529f\u547d\u4ee4\u6210\u529f " + success);
                // A rejected parameter reply raises only a warning, and setting dataReceived stops
                // any later measurement frame in this session from being taken.
                if (!success) {
                    dataReceived = true;
                    if (callback != null) {
                        callback.onWarning("\u7528\u6237\u53c2\u6570\u9519\u8bef");
                    }
                }
            }
            if (header.equals("B2")) {
                // B2 replies are only logged, with height, age and sex read from bytes 2 to 4, the
                // same positions writeCommand fills.
                LogUtils2.d(TAG, "\u8bfb\u53d6\u7528\u6237\u53c2\u6570\u547d\u4ee4\u6210\u529f " + HexUtil.formatHexString(data)
                        + "\uff0c\u8eab\u9ad8=" + data[2] + ",age=" + data[3]
                        + ",\u6027\u522b=" + data[4]);
            }
            if (header.equals("B3")) {
                boolean success = data[2] == 0;
                LogUtils2.d(TAG, "\u91cd\u65b0\u8ba1\u7b97\u7528\u6237\u6d4b\u91cf\u6570\u636e\u547d\u4ee4 " + success);
            }
        }
    };

    /**
     * Shared callback for the user frame sent by writeCommand; state 5 marks a finished write and
     * 4 a failed one.
     */
    BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            if (stopped) {
                return;
            }
            LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
            state = 5;
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if (stopped) {
                return;
            }
            state = 4;
            LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());

            writeFailCount++;
            // A disconnect or reaching maxWriteRetries ends the session with onError; otherwise
            // the user frame is rebuilt and sent again after the usual 500 ms delay.
            if (device == null || !BleManager.getInstance().isConnected(device) || writeFailCount >= maxWriteRetries) {
                if (callback != null) {
                    callback.onError(" onWriteFailure  " + exception.toString());
                }
                return;
            }
            // still connected, send the user info command again
            writeCommand(0xA1);
        }
    };

    @Override
    public void stop() {
        super.stop();

        // Clearing the whole handler queue drops a pending notify retry and any delayed write not
        // yet sent, before the notify and write callbacks are detached from BleManager.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Drops queued retries and delayed writes so none of them fire after cancelling.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        // Counters and dataReceived are reset here because the singleton carries them over from
        // the previous session.
        notifyFailCount = 0;
        writeFailCount = 0;
        dataReceived = false;

        // Notify is requested first; the user frame is only queued and goes out 500 ms later
        // through the handler.
        enableNotify();

        writeCommand(0xA1);

        state = 0;
    }

    private void writeUserInfo() {
        final byte[] userInfo = {(byte) 0xA3, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        if (user.getSex() == 0) {
            userInfo[4] = 0x01;
        } else {
            userInfo[4] = 0x00;
        }
        userInfo[3] = Integer.valueOf(user.getAge()).byteValue();
        userInfo[2] = Integer.valueOf(user.getHeight()).byteValue();
        // checksum: XOR of the command and the payload bytes
        userInfo[5] = (byte) (userInfo[1] ^ userInfo[2] ^ userInfo[3] ^ userInfo[4] ^ 0xA3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, userInfo,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d(" onWriteFailure  " + exception.toString());
                                if (device != null && BleManager.getInstance().isConnected(device)) {
                                    writeCommand(0xA1);
                                } else {
                                    if (callback != null) {
                                        callback.onError("M2HTScale onWriteFailure  " + exception.toString());
                                    }
                                }
                            }
                        });
            }
        }, 500);

    }

    private void writeMeasureResult(boolean success, byte[] oData) {
        // acknowledges the measurement frame, then parses it once the write completes
        LogUtils2.d(TAG, "\u5199\u5165\u56de\u4f20\u4fe1\u606f\uff1a\u6d4b\u91cf\u4fe1\u606f-" + success);
        // Acknowledgement frame: B4, length 4, status 0 for accepted or 1 for rejected, then the
        // XOR of the first three bytes, so 0xB4 ^ 0x04 ^ 0x00 gives 0xB0 and a rejection ends in
        // 0xB1.
        byte[] command = new byte[4];
        command[0] = (byte) 0xB4;
        command[1] = 0x04;
        command[2] = (byte) (success ? (0x00) : (0x01));
        command[3] = (byte) (command[0] ^ command[1] ^ command[2]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, command,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                // A stopped session neither parses nor reports; otherwise both
                                // write outcomes lead to parsing, so a failed acknowledgement does
                                // not lose the result.
                                if (stopped) {
                                    return;
                                }
                                LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
                                parseFeatureData(oData);
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                if (stopped) {
                                    return;
                                }
                                LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
                                parseFeatureData(oData);
                            }
                        });
            }
        }, 500);
    }

    /**
     * Decodes a measurement frame into an EvaluationResultBean and reports it; frames of 16 bytes
     * or fewer are ignored with no callback at all.
     */
    private void parseFeatureData(byte[] data) {
        if (data.length > 16) {
            // Clearing dataReceived first lets the next A4 frame through whatever this frame's
            // outcome.
            dataReceived = false;
            // weight in bytes 2-3, tenths of a kilogram
            byte[] newData2 = new byte[1];
            System.arraycopy(data, 2, newData2, 0, newData2.length);
            byte[] newData3 = new byte[1];
            System.arraycopy(data, 3, newData3, 0, newData3.length);
            float weight = (ByteUtils.bytesToInt(newData2) << 8 | ByteUtils.bytesToInt(newData3)) / 10f;

            // resistance in bytes 8-9
            byte[] oData6 = new byte[1];
            System.arraycopy(data, 8, oData6, 0, oData6.length);
            byte[] oData7 = new byte[1];
            System.arraycopy(data, 9, oData7, 0, oData7.length);
            // Resistance is the combined 16-bit value with no division.
            float resistance = ByteUtils.bytesToInt(oData6) << 8 | ByteUtils.bytesToInt(oData7);

            LogUtils2.d(TAG, "\u8bfb\u7279\u5f81\u503c\u6570\u636e\u6210\u529f data=" + HexUtil
                    .formatHexString(data) + "\n" + ",weight=" + weight + ",\u963b\u6297\u503c=" + resistance);

            // water percentage in bytes 6-7, tenths
            byte[] oData3 = new byte[1];
            System.arraycopy(data, 6, oData3, 0, oData3.length);
            byte[] oData4 = new byte[1];
            System.arraycopy(data, 7, oData4, 0, oData4.length);
            // Bytes 0x02 and 0x1C give 540, so 54.0.
            float waterPercentage = (ByteUtils.bytesToInt(oData3) << 8 | ByteUtils.bytesToInt(oData4)) / 10f;

            // visceral fat in byte 16
            byte[] oData14 = new byte[1];
            System.arraycopy(data, 16, oData14, 0, oData14.length);
            // Byte 16 is used as read, with no scaling.
            float visceralFatPercentage = ByteUtils.bytesToInt(oData14);

            EvaluationResultBean bean = new EvaluationResultBean();
            bean.setWeight(weight);
            bean.setResistance(resistance);
            bean.setVisceralFatPercentage(visceralFatPercentage);
            bean.setWaterPercentage(waterPercentage);

            // Only a resistance strictly between 0 and 65535 yields onResult with code 6; 0 or a
            // combined value of 65535 gives a warning carrying the value instead of a result.
            if (resistance > 0 && resistance < 65535) {
                if (callback != null) {
                    callback.onResult(6, bean);
                }
            } else {
                if (callback != null) {
                    callback.onWarning(TAG + " resistance :" + resistance);
                }
            }
        }
    }

    /**
     * Standalone check of the checksum rule: XOR of 0x06, 0xAA, 0x1D, 0x01 and 0xA1 gives 0x11,
     * the last byte of the template, which is 17 in decimal.
     */
    public static void main(String[] args) {
        //A1 06 AA 1D 01 11
        byte[] data = new byte[6];
        data[0] = (byte) 0xA1;
        data[1] = 0x06;
        data[2] = (byte) 0xAA;
        data[3] = 0x1D;
        data[4] = 0x01;
        data[5] = (byte) (data[1] ^ 0xA1 ^ data[2] ^ data[3] ^ data[4]);
        System.out.print(HexUtil.formatHexString(data) + ",0x11=17");
    }

    /**
     * Builds the six-byte user frame from the template: the given command byte, 0x06, height, age,
     * a sex byte of 1 when getSex() is 0 and 0 otherwise, then the XOR checksum.
     */
    private void writeCommand(int command) {
        //A1 06 AA 1D 01 11
        final byte[] userInfo = {(byte) 0xA1, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        userInfo[0] = (byte) command;
        if (user.getSex() == 0) {
            userInfo[4] = 0x01;
        } else {
            userInfo[4] = 0x00;
        }
        userInfo[3] = Integer.valueOf(user.getAge()).byteValue();
        // byteValue keeps only the low eight bits, so a height of 170 becomes 0xAA and an age of
        // 29 becomes 0x1D, the template's own values.
        userInfo[2] = Integer.valueOf(user.getHeight()).byteValue();
        // checksum: XOR of the command and the payload bytes
        userInfo[5] = (byte) (userInfo[1] ^ userInfo[2] ^ userInfo[3] ^ userInfo[4] ^ command);
        LogUtils2.d(TAG, "\u5199\u5165\u7528\u6237\u4fe1\u606f :" + user.toString() + " : "
                + HexUtil.formatHexString(userInfo));
        // The write waits 500 ms on the handler, so a stop or cancel before then keeps it from
        // being sent; its result goes to the shared writeCallback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, userInfo, writeCallback);
            }
        }, 500);
    }

}
