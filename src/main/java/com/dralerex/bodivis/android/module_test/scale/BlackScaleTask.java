/*
 * Runs one measurement on the scale behind the BLACK service as a write-then-read loop. init
 * writes a user command, each successful write triggers one read of the BLACK read characteristic,
 * and each read result goes to parseData. parseData branches on byte 2 of the packet. A weight
 * packet is stored and then answered either with command 130 (the first time) or with a re-read
 * after 500 ms. A body packet is answered with command 131 and combined with the stored weight
 * into a result. Any other packet is read again at once. init must run first, since it sets
 * device, user and callback.
 */
package com.dralerex.bodivis.android.module_test.scale;

import android.os.Handler;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.ble.BlackScaleProtocol;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;

public class BlackScaleTask extends ScaleTask {
    /**
     * One shared instance serves every measurement, so fields such as firstPacket and weight carry
     * over unless init resets them.
     */
    private static final BlackScaleTask instance = new BlackScaleTask();
    BleReadCallback readCallback = new BleReadCallback() {

        @Override
        public void onReadSuccess(byte[] data) {
            LogUtils2.d("TAG", "onreadBlackSuccess");
            parseData(data);
        }

        @Override
        public void onReadFailure(BleException exception) {
            LogUtils2.d("TAG", "onreadBlackFailure  " + exception.getDescription());
            // A failed read ends the loop: nothing re-reads, and the description goes straight to
            // onError.
            callback.onError(exception.getDescription());
        }
    };
    boolean firstPacket = true;
    float weight = 0.0f;
    BleWriteCallback writeCallback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int current, int total, byte[] data) {
            LogUtils2.d("TAG", "onWriteSuccess");
            // Each successful write, including the replies 130 and 131, is followed by exactly one
            // read; this is how replies keep the loop going.
            subscribeNotify();
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if (stopped) return;
            // The count is reset only in init. Failures 1 to 4 only warn, each failure from the
            // fifth on calls onError, and all failures are ignored once stop has run.
            writeFailCount++;
            if (writeFailCount >= 5) {
                StringBuilder sb = new StringBuilder();
                sb.append(" 小黑 ");
                if (exception != null && exception.getDescription() != null) {
                    sb.append(exception.getDescription());
                }
                LogUtils2.d("BlackScale", "onWriteFailure  " + sb.toString());
                callback.onError("onWriteFailure  " + sb.toString());
            } else {
                if (callback != null) {
                    callback.onWarning("notify不支持，需要扣电池");
                }
            }
        }
    };


    private BlackScaleTask() {
    }

    public static BlackScaleTask getInstance() {
        return instance;
    }

    private void subscribeNotify() {
        BleManager.getInstance().read(
                device, BleUuids.BLACK_SERVICE_UUID, BleUuids.BLACK_READ_UUID,
                readCallback);
    }

    @Override
    public void stop() {
        super.stop();
        BleManager.getInstance().removeWriteCallback(device, BleUuids.BLACK_WRITE_UUID);
        BleManager.getInstance().removeReadCallback(device, BleUuids.BLACK_READ_UUID);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        this.device = device;
        this.user = user;
        writeFailCount = 0;
        // Reset so that the next measurement's first weight packet is answered with command 130
        // rather than re-polled; weight itself is not reset here.
        firstPacket = true;
        writeCommand(BlackScaleProtocol.buildUserCommand(user));
    }

    private void writeCommand(byte[] bytes) {
        BleManager.getInstance().write(device, BleUuids.BLACK_SERVICE_UUID, BleUuids.BLACK_WRITE_UUID,
                bytes, writeCallback);
    }

    /**
     * A non-null array must hold at least three bytes. Returns the parsed bean for a body packet
     * that parses, and null for null input, weight packets, other packets and body packets that
     * don't parse.
     */
    public EvaluationResultBean parseData(byte[] dataArray) {
        if (dataArray != null) {

            if (dataArray[2] == 2) {
                LogUtils2.d("TAG", "接收体重数据" + System.currentTimeMillis());
                weight = BlackScaleProtocol.parseWeight(dataArray);
                LogUtils2.d("TAG", "weight : " + weight);
                // First weight packet: reply 130, whose write success starts the next read. Later
                // weight packets: no write, just a new read after 500 ms.
                if (firstPacket) {
                    writeCommand(BlackScaleProtocol.buildCommand(130));
                    firstPacket = false;
                } else {
                    // With no Looper argument, this Handler binds to the Looper of the thread
                    // running the read callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subscribeNotify();
                        }
                    }, 500);
                }
            } else if (dataArray[2] == 3) {
                LogUtils2.d("TAG", "获取到身体数据" + BlackScaleProtocol.formatData(dataArray));
                writeCommand(BlackScaleProtocol.buildCommand(131));
                // Combines the packet with the weight from the latest weight packet. Because init
                // does not reset weight, that value can come from an earlier measurement if none
                // arrived in this one.
                EvaluationResultBean data = BlackScaleProtocol.parseResult(dataArray, weight);
                if (data != null) {
                    // Only a positive fat percentage counts as complete: the device is
                    // disconnected and result code 4 is reported. Otherwise a warning is raised,
                    // and the bean is still returned.
                    if (data.getFatPercentage() > 0) {
                        LogUtils2.d("TAG", data.toString());
                        BleManager.getInstance().disconnect(device);
                        BleManager.getInstance().disconnectAllDevice();
                        callback.onResult(4, data);
                    } else {
                        LogUtils2.d("showDataToUi");
                        callback.onWarning(" data.getFatPercentage() <= 0");
                    }
                    return data;
                } else {
                    callback.onWarning(" data.getFatPercentage() ==null");
                }
            } else {
                subscribeNotify();
            }
        }
        return null;
    }

}
