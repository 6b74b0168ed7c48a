/*
 * Drives a measurement on the older M1 scale through one shared instance. init subscribes to the
 * M1 notify characteristic and resets the failure counters. Each notified packet goes through
 * parseWeight. Depending on the frame, it only logs, queues the user info write once a non-zero
 * weight arrives, or parses an evaluation result for the callback. User info goes out 500 ms later
 * through writeCallback, whose failures resend it while the device stays connected. Notify
 * failures retry on the same main-thread handler, which stop and cancel clear.
 */
package com.dralerex.bodivis.android.module_test.scale;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.ble.BleDataParser;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;

/**
 * 老秤的 测量
 */
public class M1Scale extends ScaleTask {

    private static final String TAG = "M1Scale";
    private static final M1Scale INSTANCE = new M1Scale();

    private M1Scale() {
    }

    public static M1Scale getInstance() {
        return INSTANCE;
    }

    /**
     * Main-looper handler that holds every delayed notify retry and user-info write, so clearing
     * it drops all pending work.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 接收蓝牙开门
     */
    BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            if (stopped) {
                return;
            }
            state = 1;
            // 开启notify失败
            String msg = "MI onNotifyFailure " + exception.toString() + " countNotifyNub：" + notifyFailCount;
            LogUtils2.e(TAG, msg);
            notifyFailCount++;
            // More than 5 failures ends retrying with a warning. Below that, a retry runs 500 ms
            // later while the count is within maxNotifyRetries and the device is connected.
            if (notifyFailCount > 5) {
                //失败超过5次，判断为设备不支持notify 请扣电池
                if (callback != null) {
                    callback.onWarning("notify不支持，需要扣电池");
                }
                return;
            }
            if (device != null && BleManager.getInstance().isConnected(device) && notifyFailCount <= maxNotifyRetries) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableNotify();
                    }
                }, 500);
            } else {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        }

        @Override
        public void onNotifySuccess() {
            LogUtils2.d("BLE_RESULT", "M1Scale : onNotifySuccess");
            state = 2;
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            LogUtils2.d("BLE_RESULT", "M1Scale 大白读特征值数据成功");
            if (stopped) {
                return;
            }
            try {
                // parseWeight returns null for weight-only and weight-trigger frames, so only a
                // parsed evaluation reaches the checks below.
                EvaluationResultBean resultBean = parseWeight(data);
                if (resultBean != null) {
                    // A water percentage below 1 is reported as a warning and no result is
                    // delivered; otherwise the result goes out with type 1.
                    if (resultBean.getWaterPercentage() < 1) {
                        if (callback != null) {
                            callback.onWarning("阻抗值太高=255");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(1, resultBean);
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or from the callback is printed and dropped, so later
                // notifications are still handled.
                e.printStackTrace();
            }
        }
    };

    BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            LogUtils2.d("BLE_RESULT", "M1ScaleonWriteSuccess");
            state = 5;
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if (stopped) {
                return;
            }
            state = 4;
            // 写入用户信息失败
            LogUtils2.d("BLE_RESULT", "M1 onWriteFailure  " + exception.toString());
            writeFailCount++;

            // While connected and below maxWriteRetries, the user info is rebuilt and written
            // again 500 ms later; otherwise the error goes to the callback.
            if (device != null && BleManager.getInstance().isConnected(device) && writeFailCount < maxWriteRetries) {
                sendUserInfo(user);
            } else {
                if (callback != null) {
                    callback.onError("M1 onWriteFailure  " + exception.toString());
                }
            }
        }
    };


    private void enableNotify() {
        BleManager.getInstance().notify(device,
                BleUuids.M1_SERVICE_UUID,
                BleUuids.M1_NOTIFY_UUID, notifyCallback);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only queued handler work is dropped; the BLE callbacks stay registered.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void stop() {
        super.stop();
        // Pending handler work is dropped before the notify and write callbacks are detached from
        // the device.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.M1_NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.M1_WRITE_UUID);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        enableNotify();
        //重置失败的次数
        notifyFailCount = 0;
        writeFailCount = 0;
        //重置完成的标识
        state = 0;
    }

    public EvaluationResultBean parseWeight(byte[] data) {
        if (data != null) {
            // The high nibble of the first byte selects the frame type; a high nibble of 1 (0x10)
            // marks a weight frame that is only logged.
            int b = data[0] & 0xF0;
            LogUtils2.d(TAG, "接收老秤数据 srcData" + BleDataParser.bytesToHex(data));
            if (b == (byte) 0x10) {
                LogUtils2.d(TAG, "weight" + BleDataParser.decodeWeight(data));
            } else if (data.length > 4 && data[2] == (byte) 0x00 && data[3] == (byte) 0x00) {
                if (data.length > 5) {
                    byte rl_h = data[4];
                    byte rl_l = data[5];
                    // Unsigned big-endian in tenths: 0x02 0xBC gives 700, so 70.0.
                    float weight = (float) (((rl_h & 0xFF) * 256) + (rl_l & 0xFF)) / 10f;
                    // A zero weight writes nothing; any other weight triggers the user info write,
                    // and this frame still returns null.
                    if (weight == 0f) {
                        LogUtils2.d("weight == 0");
                    } else {
                        sendUserInfo(user);
                    }
                }
            } else {
                // Every other frame is handed to BleDataParser together with the current user.
                return BleDataParser.parseEvaluation(data, user);
            }
        }
        return null;
    }

    private void sendUserInfo(User user) {
        LogUtils2.d(TAG, "准备写入的用户信息  " + user.toString());
        // State 3 is set before the write is queued; writeCallback later sets 5 on success or 4 on
        // failure.
        state = 3;
        byte[] info = null;
        info = BleDataParser.buildUserInfoCommand(user);
        //延迟 500ms 写入
        byte[] finalInfo = info;
        // The write is delayed 500 ms on the handler, so stop or cancel before then prevents it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                        BleUuids.M1_SERVICE_UUID,
                        BleUuids.M1_WRITE_UUID, finalInfo, writeCallback);
            }
        }, 500);
    }
}
