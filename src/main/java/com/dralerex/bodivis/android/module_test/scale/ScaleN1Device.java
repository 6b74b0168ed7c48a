/*
 * Drives another BLE body scale. init clears the receive buffer and asks for a 512-byte MTU, and
 * whether or not that succeeds, the driver then subscribes to notifications. Once notification is
 * enabled it writes a user command built by BleDataUtil. onDataReceived then reads the flag bits
 * of each packet, collects the payloads of continued packets as hex text, and answers every packet
 * without the error bit with a 0x8f request. A complete result, either sent directly or
 * reassembled from the buffer, is parsed by BleDataUtil.parseResult and published with code 2 when
 * its fat percentage is positive.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.ble.BleDataParser;
import com.dralerex.bodivis.android.module_test.ble.BleDataUtil;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;

public class ScaleN1Device extends ScaleTask {
    /**
     * The same object is returned by every getInstance call, so init must reset the buffer and
     * counters for each measurement.
     */
    private static final ScaleN1Device INSTANCE = new ScaleN1Device();

    private static final String TAG = "N1Scale";

    public static ScaleN1Device getInstance() {
        return INSTANCE;
    }

    private ScaleN1Device() {
    }

    private void startNotify() {
        BleManager.getInstance().notify(device, BleUuids.N1_SERVICE_UUID, BleUuids.N1_NOTIFY_UUID, notifyCallback);
    }


    /**
     * Both MTU callbacks start notification, so a scale that refuses the larger MTU still proceeds
     * with whatever MTU it has.
     */
    private void requestMtu() {
        BleManager.getInstance().setMtu(device, 512, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                startNotify();
                LogUtils2.e(TAG, exception.getDescription());
            }

            @Override
            public void onMtuChanged(int mtu) {
                LogUtils2.e(TAG, "onMtuChanged " + mtu);
                startNotify();

            }
        });
    }

    /**
     * Writes the 0x8f command with needDispatchError false, so a failed request only sets state to
     * 4 and reaches no callback.
     */
    private void requestData() {
        byte[] bytes = BleDataUtil.buildCommand(0x8f);
        writeData(bytes, false);

    }


    /**
     * This driver queues no delayed work, so stop only unregisters its callbacks after the base
     * stop.
     */
    @Override
    public void stop() {
        super.stop();
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.N1_NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.N1_WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();

    }

    /**
     * Hex text of the payloads from continued packets, each without its first and last four bytes.
     * It is recreated in init and emptied after every reassembled frame.
     */
    private StringBuilder dataBuffer;

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        // A new buffer discards any partial data left by an earlier measurement on this singleton.
        dataBuffer = new StringBuilder();
        requestMtu();
        notifyFailCount = 0;
        state = 0;

    }

    /**
     * Disconnects this device and then all devices before delivering result code 2. A null parse
     * result produces neither a result nor a warning.
     */
    public void publishResult(byte[] data) {
        LogUtils2.d(TAG, "最终数据：" + BleDataParser.bytesToHex(data));
        EvaluationResultBean result = BleDataUtil.parseResult(data, user);
        if (result != null ) {
            if (result.getFatPercentage() > 0) {
                BleManager.getInstance().disconnect(device);
                BleManager.getInstance().disconnectAllDevice();
                if (callback != null) {
                    callback.onResult(2, result);
                }
            } else {
                if (callback != null) {
                    callback.onWarning("data == null|| data.getFatPercentage() <=0");
                }
            }
        }
    }


    public void onDataReceived(byte[] srcData) {
        if (srcData != null) {
            LogUtils2.d(TAG, "接收MINI2数据 srcData \n" + BleDataParser.bytesToHex(srcData) + " 长度" + srcData.length);

            // Byte 1 is the message type and byte 2 the low field. In byte 3, bit 1 marks a
            // continued packet and bit 0 an error. For example, 0x02 gives multiPack 1 with no
            // error, while 0x03 is rejected as an error before multiPack is looked at.
            byte messageType = srcData[1];
            byte lowField = srcData[2];
            byte highField = srcData[3];
            int multiPack = (highField & 0x02) >> 1;
            int error = highField & 0x01;

            if (error == 0x01) {
                if (callback != null) {
                    callback.onWarning("小白 接收秤面信号ERRF 测量失败");
                }

                LogUtils2.d(TAG, "1测试失败");
                return;
            }
            if (multiPack == 0x01) {
                String hexStr = BleDataParser.bytesToHex(srcData);
                // Removes 8 hex characters from each end, that is four bytes of framing per side;
                // a 20-byte packet therefore adds 12 bytes of payload.
                hexStr = hexStr.substring(8, hexStr.length() - 8);
                dataBuffer.append(hexStr);
                requestData();
            } else if (multiPack == 0x00) {
                requestData();
                // A final packet with low field 0x1d and message type 0x01 is already complete and
                // is published as it is.
                if (lowField == 0x1d && messageType == 0x01) {
                    publishResult(srcData);
                } else {
                    // Wraps the buffered payloads between fixed four-byte header and trailer
                    // constants. The buffer is cleared before parsing, so the next measurement
                    // starts empty.
                    byte[] headers = new byte[4];
                    byte[] ends = new byte[4];
                    headers[0] = (byte) 0xbc;
                    headers[1] = (byte) 0x01;
                    headers[2] = (byte) 0x1d;
                    headers[3] = (byte) 0x04;

                    ends[0] = (byte) 0xd4;
                    ends[1] = (byte) 0xc6;
                    ends[2] = (byte) 0xc8;
                    ends[3] = (byte) 0xd4;
                    String hexStr = BleDataParser.bytesToHex(srcData);
                    hexStr = hexStr.substring(8, hexStr.length() - 8);
                    dataBuffer.append(hexStr);
                    dataBuffer.append(BleDataParser.bytesToHex(ends));
                    String data = BleDataParser.bytesToHex(headers) + dataBuffer.toString();
                    dataBuffer.setLength(0);
                    byte[] destData = BleDataParser.hexToBytes(data);
                    publishResult(destData);
                }
            }
        }
    }


    /**
     * needDispatchError decides whether a failed write reaches onError; state records 5 or 4 in
     * both cases.
     */
    private void writeData(byte[] bytes, final boolean needDispatchError) {
        BleManager.getInstance().write(device, BleUuids.N1_SERVICE_UUID, BleUuids.N1_WRITE_UUID, bytes, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (stopped) {
                    return;
                }
                LogUtils2.d(TAG, "onWriteSuccess");
                state = 5;
            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (stopped) {
                    return;
                }
                state = 4;
                LogUtils2.d(TAG, "onWriteFailure  " + exception.getDescription());
                if (callback != null && needDispatchError) {
                    callback.onError("onWriteFailure  " + exception.getDescription());
                }
            }
        });

    }


    BleNotifyCallback notifyCallback = new BleNotifyCallback() {

        @Override
        public void onCharacteristicChanged(byte[] data) {
            if (stopped) {
                return;
            }
            if (data != null) {
                int length = data.length;
            }

            onDataReceived(data);

        }

        @Override
        public void onNotifySuccess() {
            if (stopped) {
                return;
            }
            state = 2;
            LogUtils2.d(TAG, "onNotifySuccess mUser " + user.toString());
            byte[] bytes = BleDataUtil.buildUserCommand(user);

            // The user command is sent only after the subscription succeeds, with
            // needDispatchError true, so a failure of this write is reported through onError.
            writeData(bytes, true);
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            if (stopped) {
                return;
            }
            state = 1;
            LogUtils2.e(TAG, exception.getDescription());
            notifyFailCount++;
            // More than five failures only produces a warning. Otherwise, while connected and
            // under maxNotifyRetries, startNotify is called again at once with no delay; if not,
            // an error is reported.
            if (notifyFailCount > 5) {
                if (callback != null) {
                    callback.onWarning("notify不支持，需要扣电池");
                }
                return;
            }
            if (device != null && BleManager.getInstance().isConnected(device) && notifyFailCount < maxNotifyRetries) {
                startNotify();
            } else {
                if (callback != null) {
                    callback.onError("N1 onNotifyFailure=" + exception.getDescription());
                }

            }

        }
    };


}
