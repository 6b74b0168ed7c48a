/*
 * Runs one measurement on the scale behind the FE service, driven by notifications rather than
 * reads. init subscribes to notifications and, after 500 ms, writes a user-info frame (command
 * 161). The first qualifying notification is acknowledged 500 ms later through DelayedWrite. When
 * that ack write finishes, successfully or not, WriteCallback hands the same packet to
 * parseFeatureData, which builds the result. A main-Looper handler delays every write and the
 * notify retry, and stop and cancel clear it. The dataReceived flag lets only one packet through
 * at a time, between init or parseFeatureData resetting it and the next A4 notification.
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

public class FeScaleTask extends ScaleTask {
    private static final String TAG = "FEScale";
    private static final FeScaleTask instance = new FeScaleTask();

    /**
     * Message code used only to schedule re-subscription; handleMessage ignores any other code.
     */
    private int retryWhat = 10010;
    private boolean dataReceived;

    /**
     * Bound to the main Looper, so the retry, the delayed writes and the acks all run on the main
     * thread.
     */
    private Handler handler =  new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == retryWhat){
                subscribeNotify();
            }
        }
    };

    BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            if(stopped) return;

            state = STATE_NOTIFY_FAILED;
            String msg = "FEScale onNotifyFailure " + exception.toString();
            // With maxNotifyRetries 3, failures 1 and 2 retry after 500 ms while the device is
            // connected, failures 3 to 5 report onError, and the sixth and later only warn.
            notifyFailCount++;
            if (notifyFailCount > 5) {
                if (callback != null) {
                    callback.onWarning("notify不支持，需要扣电池");
                }
            } else if (device != null && BleManager.getInstance().isConnected(device) && notifyFailCount < maxNotifyRetries) {
                LogUtils2.e(TAG, msg + " ----> 重试");
                // Removing any pending retry first means repeated failures within 500 ms result in
                // a single re-subscription.
                handler.removeMessages(retryWhat);
                handler.sendEmptyMessageDelayed(retryWhat, 500L);
            } else {
                LogUtils2.e(TAG, msg + " ----> error");
                if (callback != null) {
                    callback.onError("FEScale onNotifyFailure=" + exception.getDescription());
                }
            }
        }

        @Override
        public void onNotifySuccess() {
            if(stopped) return;

            state = STATE_NOTIFY_OK;
            LogUtils2.d(TAG, " onNotifySuccess");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            String dataStr = HexUtil.formatHexString(data);
            LogUtils2.d(TAG, " onCharacteristicChanged " + dataStr);
            String head = dataStr.substring(0, 2).toUpperCase();
            // The packet must start with byte 0xA4 and be longer than 16 bytes, and an empty array
            // would fail at substring. Once a packet is accepted, later ones are dropped until
            // parseFeatureData clears dataReceived.
            if (!dataReceived && head.equals("A4") && data.length > 16) {

                int length = 1;
                byte[] dataArray = new byte[length];
                System.arraycopy(data, 4, dataArray, 0, dataArray.length);

                byte[] dataArray3 = new byte[length];
                System.arraycopy(data, 5, dataArray3, 0, dataArray3.length);

                dataReceived = true;
                float weight;
                // Bytes 4 and 5 form a big-endian value in tenths. For example, if bytesToInt
                // gives 2 and 88, the weight is (2<<8|88)/10 = 60.0.
                weight = (ByteUtils.bytesToInt(dataArray) << 8 |
                        ByteUtils.bytesToInt(dataArray3)) / 10.0f;

                // A weight outside 3 to 90 only changes the ack byte to 1. The packet is still
                // parsed once the ack write completes.
                if (weight > 90) {
                    writeAck(false, data);
                    return;
                }

                if (weight < 3) {
                    writeAck(false, data);
                    return;
                }

                if (weight == 6553.5f) {
                    writeAck(false, data);
                    return;
                }

                writeAck(true, data);
            }
        }
    };

    BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] bytes) {
            if(stopped) return;

            LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(bytes));
            state = STATE_WRITE_OK;
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if(stopped) return;

            state = STATE_WRITE_FAILED;
            LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());

            // With maxWriteRetries 3, failures 1 and 2 resend command 161 while connected, and the
            // third reports onError; the count is reset only in init.
            writeFailCount++;

            if (device != null && BleManager.getInstance().isConnected(device) && writeFailCount < maxWriteRetries) {
                sendCommand(161);
            } else {
                if (callback != null) {
                    callback.onError(" onWriteFailure  " + exception.toString());
                }
            }
        }
    };


    private FeScaleTask() {
    }

    private void subscribeNotify() {
        BleManager.getInstance().notify(
                device, BleUuids.FE_SERVICE_UUID, BleUuids.FE_NOTIFY_UUID,
                notifyCallback);
    }

    private void sendUserInfo() {
        // Same frame layout as sendCommand, but with a fixed first byte of 0xa3. For height 170,
        // age 29 and sex 0 the checksum is 6^170^29^1^0xa3 = 0x13.
        final byte[] bytes = new byte[]{(byte) 0xa3, 6, (byte) 0xaa, 29, 1, 0x11};
        if (user.getSex() == 0) {
            bytes[4] = 1;
        } else {
            bytes[4] = 0;
        }

        bytes[3] = Integer.valueOf(user.getAge()).byteValue();
        bytes[2] = Integer.valueOf(user.getHeight()).byteValue();

        //校验位：前五个字节异或
        byte sum = (byte) 0;
        for (int i = 1; i < 5; i++) {
            sum = (byte) (bytes[i] ^ sum);
        }
        sum = (byte) (sum ^ 0xa3);
        bytes[5] = sum;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(
                        device, BleUuids.FE_SERVICE_UUID, BleUuids.FE_WRITE_UUID,
                        bytes, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] bytes) {
                                LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(bytes));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d(" onWriteFailure  " + exception.toString());
                                // Unlike writeCallback, this path has no retry cap: each failure
                                // while connected resends command 161.
                                if (device != null && BleManager.getInstance().isConnected(device)) {
                                    sendCommand(161);
                                } else {
                                    if (callback != null) {
                                        callback.onError("FEScale onWriteFailure  " + exception.toString());
                                    }
                                }
                            }
                        });
            }
        }, 500L);

    }

    public static FeScaleTask getInstance() {
        return instance;
    }

    @Override
    public void stop() {
        super.stop();

        // The ack is posted through the handler, and the next line clears that handler.
        writeAck(true, null);

        handler.removeCallbacksAndMessages(null);

        BleManager.getInstance().removeNotifyCallback(device, BleUuids.FE_NOTIFY_UUID);

        BleManager.getInstance().removeWriteCallback(device, BleUuids.FE_WRITE_UUID);
    }

    @Override
    public void cancel() {
        // The handler is cleared before the ack is posted, so this ack is still written after 500
        // ms. Its WriteCallback then returns at once because stopped is set, so no parsing
        // follows.
        super.cancel();
        handler.removeCallbacksAndMessages(null);
        writeAck(true, null);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        notifyFailCount = 0;
        writeFailCount = 0;
        dataReceived = false;
        // Subscribing happens immediately, while sendCommand posts its write with a 500 ms delay.
        // state is set to idle last, and later callbacks overwrite it.
        subscribeNotify();
        sendCommand(161);
        state = STATE_IDLE;
    }

    /**
     * Builds a four-byte frame: 0xb4, length 4, a result byte (0 for accept, 1 for reject), and
     * the XOR of the first three bytes. That checksum is 0xb0 for accept and 0xb1 for reject.
     */
    private void writeAck(boolean result, byte[] data) {
        LogUtils2.d(TAG, "写入回传信息：测量信息-" + result);
        byte[] bytes = new byte[4];
        bytes[0] = (byte) 0xb4;
        bytes[1] = 4;
        bytes[2] = (byte) (result ? 0x0 : 0x1);

        byte sum = (byte) 0;
        for (int i = 0; i < 3; i++) {
            sum = (byte) (bytes[i] ^ sum);
        }

        bytes[3] = sum;
        handler.postDelayed(new DelayedWrite(this, bytes, data), 500L);
    }

    /**
     * Called from WriteCallback with the notification packet. Packets of 16 bytes or fewer are
     * ignored, which leaves dataReceived set.
     */
    void parseFeatureData(byte[] data) {
        if (data.length > 16) {
            dataReceived = false;

            int length = 1;
            byte[] dataArray = new byte[length];
            System.arraycopy(data, 2, dataArray, 0, dataArray.length);

            byte[] dataArray2 = new byte[length];
            System.arraycopy(data, 3, dataArray2, 0, dataArray2.length);

            //体重数据的值，是实际值的10倍
            float weight;
            // Reads weight from bytes 2 and 3, while onCharacteristicChanged reads bytes 4 and 5
            // of the same packet.
            weight = (ByteUtils.bytesToInt(dataArray) << 8 |
                    ByteUtils.bytesToInt(dataArray2)) / 10.0f;


            byte[] dataArray3 = new byte[length];
            //阻抗值
            System.arraycopy(data, 8, dataArray3, 0, dataArray3.length);

            byte[] dataArray4 = new byte[length];
            System.arraycopy(data, 9, dataArray4, 0, dataArray4.length);

            // Bytes 8 and 9, big-endian and not scaled. Only values strictly between 0 and 65535
            // produce a result.
            float resistance = ByteUtils.bytesToInt(dataArray3) << 8 |
                    ByteUtils.bytesToInt(dataArray4);

            LogUtils2.d(TAG, "读特征值数据成功 data=" + HexUtil.formatHexString(data) + "\n,weight=" + weight
                    + ",阻抗值="
                    + resistance
            );

            // 水分
            byte[] dataArray5 = new byte[length];
            System.arraycopy(data, 6, dataArray5, 0, dataArray5.length);

            byte[] dataArray6 = new byte[length];
            System.arraycopy(data, 7, dataArray6, 0, dataArray6.length);

            // Bytes 6 and 7 in tenths, the same scaling as weight. Byte 16 is taken unscaled as
            // visceral fat.
            float water = (ByteUtils.bytesToInt(dataArray5) << 8 |
                    ByteUtils.bytesToInt(dataArray6)) / 10f;

            byte[] dataArray7 = new byte[length];
            System.arraycopy(data, 16, dataArray7, 0, dataArray7.length);

            float visceralFat = ByteUtils.bytesToInt(dataArray7);

            EvaluationResultBean bean = new EvaluationResultBean();

            bean.setWeight(weight);
            bean.setResistance(resistance);
            bean.setVisceralFatPercentage(visceralFat);
            bean.setWaterPercentage(water);
            if(resistance > 0 && resistance < 65535){
                if (callback != null) {
                    byte[] scanRecord = device.getScanRecord();
                    // Nothing is reported unless the advertising record is longer than 16 bytes.
                    // Byte 8 then selects result code 68 for type 1, 69 for type 2 and 67 for any
                    // other type, and byte 7 gives the version code.
                    if (scanRecord != null && scanRecord.length > 16) {
                        byte type = scanRecord[8];
                        bean.setVersionCode(ByteUtils.byteToString(scanRecord[7]));
                        if (type == 0) {
                            callback.onResult(67, bean);
                        } else if (type == 1) {
                            callback.onResult(68, bean);
                        } else if (type == 2) {
                            callback.onResult(69, bean);
                        } else {
                            callback.onResult(67, bean);
                        }
                    }

                    LogUtils2.d(TAG, "scanRecord " + HexUtil.formatHexString(scanRecord));
                }
            }else{
                if(callback != null){
                    callback.onWarning("FEScale resistance :"+resistance);
                }
            }
        }
    }

    /**
     * Prints the default command frame with its checksum: 6^170^29^1 = 176, and 176^0xa1 = 0x11,
     * which equals the placeholder last byte.
     */
    public static void printChecksum(String[] args) {
        byte[] bytes = new byte[]{(byte) 0xa1, 6, (byte) 0xaa, 29, 1, 0x11};
        byte sum = (byte) 0;
        for (int i = 1; i < 5; i++) {
            sum = (byte) (bytes[i] ^ sum);
        }
        sum = (byte) (sum ^ 0xa1);
        bytes[5] = sum;
        System.out.print(HexUtil.formatHexString(bytes) + ",0x11=" + 0x11);
    }


    /**
     * The frame holds the command, length 6, height and age as single bytes, 1 for sex 0 and 0
     * otherwise, and a checksum. The checksum is the XOR of bytes 1 to 4 with the command. For
     * command 161, height 170, age 29 and sex 0 the result is 0x11.
     */
    private void sendCommand(final int command) {
        final byte[] bytes = new byte[]{(byte) 0xa1, 6, (byte) 0xaa, 29, 1, 0x11};
        bytes[0] = (byte) command;
        if (user.getSex() == 0) {
            bytes[4] = 1;
        } else {
            bytes[4] = 0;
        }

        bytes[3] = Integer.valueOf(user.getAge()).byteValue();
        bytes[2] = Integer.valueOf(user.getHeight()).byteValue();

        //校验位：前五个字节异或
        byte sum = (byte) 0;
        for (int i = 1; i < 5; i++) {
            sum = (byte) (bytes[i] ^ sum);
        }
        sum = (byte) (sum ^ command);
        bytes[5] = sum;

        LogUtils2.d(TAG, "写入用户信息 :" + user.toString() + " : " + HexUtil.formatHexString(bytes));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(
                        device, BleUuids.FE_SERVICE_UUID, BleUuids.FE_WRITE_UUID,
                        bytes, writeCallback);
            }
        }, 500L);
    }
}
