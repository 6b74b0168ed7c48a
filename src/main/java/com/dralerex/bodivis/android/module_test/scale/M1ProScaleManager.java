/*
 * Runs one measurement session with a BLE scale through a single shared instance. init subscribes
 * to the notify characteristic and, 500 ms later on the main-thread handler, writes a user command
 * built from the user's height, age and sex. Notify packets are dispatched by their first byte.
 * The first long-enough A4 packet is answered with a reply write through WriteCommandTask, whose
 * write callback then calls parseMeasurement to decode the packet and report through the inherited
 * callback. The dataReceived flag, the fail counters and the inherited stopped flag gate every
 * callback, so stop or a completed measurement silences later events.
 */
package com.dralerex.bodivis.android.module_test.scale;

import android.annotation.SuppressLint;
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

public class M1ProScaleManager extends ScaleTask {

    private static final String TAG = "M1ProScale";
    /**
     * Eager singleton returned by getInstance. Because every session reuses this object, init must
     * reset the counters and dataReceived before each new device.
     */
    private static final M1ProScaleManager instance = new M1ProScaleManager();
    /**
     * Set when the first acceptable A4 packet is taken or when a B1 packet reports an error, and
     * from then on later A4 packets are ignored. Only init resets it, because parseMeasurement
     * clears it and then sets it again before returning.
     */
    private boolean dataReceived;
    /**
     * Message code for the delayed notify retry. stop and cancel drop it along with every other
     * pending message and runnable.
     */
    private int retryMessageWhat = 10010;

    private M1ProScaleManager() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int whatMsg = msg.what;
            if (whatMsg == retryMessageWhat) {
                enableNotify();
            }
        }
    };

    /**
     * Subscribes using the inherited device. Success, failure and incoming packets all arrive in
     * notifyCallback.
     */
    private void enableNotify() {
        BleManager.getInstance().notify(
                device,
                BleUuids.SERVICE_UUID,
                BleUuids.NOTIFY_UUID,
                notifyCallback
        );
    }

    @SuppressWarnings("UnnecessaryInnerClass")
    BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            // Late callbacks after stop must not change state or reach the caller.
            if (M1ProScaleManager.this.stopped) {
                return;
            }
            state = 1;
            String errorMsg = "M2 onNotifyFailure " + exception.toString();
            notifyFailCount++;
            // notifyFailCount is incremented first, so the sixth failure ends retrying with a
            // warning instead of onError.
            if (notifyFailCount > 5) {
                if (callback != null) {
                    callback.onWarning("notify\u4e0d\u652f\u6301\uff0c\u9700\u8981\u6263\u7535\u6c60");
                }
                return;
            }
            // While still connected and under maxNotifyRetries, the subscription is retried after
            // 500 ms. Otherwise the failure is reported as an error.
            if (device != null && BleManager.getInstance().isConnected(device)
                    && notifyFailCount < maxNotifyRetries) {
                LogUtils2.e(TAG, errorMsg + " ----> \u91cd\u8bd5");
                // Removing any queued retry first means overlapping failures leave at most one
                // pending retry.
                handler.removeMessages(retryMessageWhat);
                handler.sendEmptyMessageDelayed(retryMessageWhat, 500);
            } else {
                LogUtils2.e(TAG, errorMsg + " ----> error");
                if (callback != null) {
                    callback.onError("M2 onNotifyFailure=" + exception.getDescription());
                }
            }
        }

        @Override
        public void onNotifySuccess() {
            if (M1ProScaleManager.this.stopped) {
                return;
            }
            state = 2;
            LogUtils2.d(TAG, "M2 onNotifySuccess");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            // 返回数据判断，是否测量过程结束，以及测量值
            String receivedStr = HexUtil.formatHexString(data);
            LogUtils2.d(TAG, "M2 onCharacteristicChanged " + receivedStr);

            // The first byte, as two upper-case hex characters, selects the packet type.
            String hexStr = receivedStr.substring(0, 2).toUpperCase();
            // The length check guards parseMeasurement, which reads indices up to 16.
            if (!M1ProScaleManager.this.dataReceived && hexStr.equals("A4") && data.length > 16) {
                // 发送回执信息
                // 用户测量最终数据
                byte[] fatHighBytes = new byte[1];
                System.arraycopy(data, 4, fatHighBytes, 0, fatHighBytes.length);
                byte[] fatLowBytes = new byte[1];
                System.arraycopy(data, 5, fatLowBytes, 0, fatLowBytes.length);
                // Setting this before the reply is queued makes a repeated A4 packet, arriving
                // during the 500 ms delay, skip this block.
                dataReceived = true;
                int c = ByteUtils.bytesToInt(fatHighBytes);
                int c1 = ByteUtils.bytesToInt(fatLowBytes);
                // Bytes 4 and 5 form a big-endian value in tenths: if bytesToInt yields 1 and 44,
                // this gives (256 + 44) / 10 = 30.0. Values above 90 or below 3 send a failure
                // flag in the reply, but the packet is still parsed afterwards and
                // parseMeasurement repeats the same range check.
                float fat = (c << 8 | c1) / 10f;

                // 回传数据前的判断
                if (fat > 90) {
                    sendMeasureReply(false, data);
                } else if (fat < 3) {
                    sendMeasureReply(false, data);
                } else if (fat == 6553.5F) {
                    sendMeasureReply(false, data);
                } else {
                    sendMeasureReply(true, data);
                }
            }

            // 用户参数下发成功运行
            if (hexStr.equals("B1")) {
                LogUtils2.d(TAG, "APP\u4e0b\u53d1\u7528\u6237\u53c2\u6570\u6210\u529f\u547d\u4ee4\u6210\u529f " + (data[2] == 0));
                // A nonzero status in byte 2 also sets dataReceived, so a later A4 packet in this
                // session is never parsed.
                if (data[2] != 0) {
                    M1ProScaleManager.this.dataReceived = true;
                    if (callback != null) {
                        callback.onWarning("\u7528\u6237\u53c2\u6570\u9519\u8bef");
                    }
                }
            }
            // 用户读取成功返回运行
            if (hexStr.equals("B2")) {
                // Bytes 2, 3 and 4 sit at the same positions where sendUserCommand places height,
                // age and sex.
                LogUtils2.d(TAG, "\u8bfb\u53d6\u7528\u6237\u53c2\u6570\u547d\u4ee4\u6210\u529f " + HexUtil.formatHexString(data) + "\uff0c\u8eab\u9ad8="
                        + data[2] + ",age=" + data[3]
                        + ",\u6027\u522b=" + data[4]);
            }
            // 重新计算是用户测量数据成功返回运行
            if (hexStr.equals("B3")) {
                LogUtils2.d(TAG, "\u91cd\u65b0\u8ba1\u7b97\u7528\u6237\u6d4b\u91cf\u6570\u636e\u547d\u4ee4 " + (data[2] == 0));
            }
        }
    };

    /**
     * Only sendUserCommand writes use this callback. Its failure path re-sends the A1 command
     * while writeFailCount stays under maxWriteRetries and the device is connected.
     */
    BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            if (M1ProScaleManager.this.stopped) {
                return;
            }
            LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
            state = 5;
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if (M1ProScaleManager.this.stopped) {
                return;
            }
            state = 4;
            LogUtils2.d(TAG, "M2 onWriteFailure  " + exception.toString());
            writeFailCount++;
            if (device != null && BleManager.getInstance().isConnected(device)
                    && writeFailCount < maxWriteRetries) {
                M1ProScaleManager.this.sendUserCommand(0xA1);
                return;
            }
            if (callback != null) {
                callback.onError("M2 onWriteFailure  " + exception.toString());
            }
        }
    };

    /**
     * Builds the same layout as sendUserCommand, but with header 0xA3.
     */
    private void sendUserInfo() {
        byte[] write = {(byte) 0xA3, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        if (user.getSex() == 0) {
            write[4] = 0x01;
        } else {
            write[4] = 0x00;
        }
        write[3] = Integer.valueOf(user.getAge()).byteValue();
        write[2] = Integer.valueOf(user.getHeight()).byteValue();
        // The checksum is the XOR of bytes 0–4. With the default bytes A3 06 AA 1D 01 it comes to
        // 0x13.
        write[5] = (byte) (0xA3 ^ write[1] ^ write[2] ^ write[3] ^ write[4]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(
                        device,
                        BleUuids.SERVICE_UUID,
                        BleUuids.WRITE_UUID,
                        write,
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));

                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d("M1 onWriteFailure  " + exception.toString());
                                // While connected, a failure falls back to the A1 user command,
                                // whose own failures are then counted through writeCallback.
                                if (device != null && BleManager.getInstance().isConnected(device)) {
                                    M1ProScaleManager.this.sendUserCommand(0xA1);
                                } else {
                                    if (callback != null) {
                                        callback.onError("M1 onWriteFailure  " + exception.toString());
                                    }
                                }
                            }
                        });
            }
        }, 500);
    }

    public static M1ProScaleManager getInstance() {
        return instance;
    }

    @Override
    public void stop() {
        super.stop();
        // Clears queued notify retries and any delayed user, info or reply writes not yet sent,
        // then unregisters both BLE callbacks for the device.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Unlike stop, only pending handler work is dropped; the notify and write callbacks stay
        // registered.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        // These resets run after super.init and before enableNotify and sendUserCommand, because
        // those two read the device and user.
        this.notifyFailCount = 0;
        this.writeFailCount = 0;
        this.dataReceived = false;
        enableNotify();
        // The write itself is posted 500 ms later, so it follows the notify request issued just
        // above.
        sendUserCommand(0xA1);
        // state is set to 0 after both requests are issued; the notify and write callbacks later
        // overwrite it with 1, 2, 4 or 5.
        this.state = 0;
    }

    /**
     * 发送测量回执
     *
     * @param success true-测量正常 false-测量失败
     * @param data    回执写入后要解析的测量数据
     */
    private void sendMeasureReply(boolean success, byte[] data) {
        LogUtils2.d(TAG, "\u5199\u5165\u56de\u4f20\u4fe1\u606f\uff1a\u6d4b\u91cf\u4fe1\u606f-" + success);
        byte[] replyData = new byte[4];
        replyData[0] = (byte) 0xB4;
        // 指令长度
        replyData[1] = 0x04;
        // 指定测量是否异常
        replyData[2] = (byte) ((success) ? 0x00 : 0x01);
        // 校验位
        replyData[3] = (byte) (replyData[0] ^ replyData[1] ^ replyData[2]);

        // The measurement packet travels with the reply, so it is parsed only once the reply write
        // reports success or failure.
        handler.postDelayed(new WriteCommandTask(this, replyData, data), 500);
    }

    /**
     * @param data A4 测量数据包
     */
    void parseMeasurement(byte[] data) {
        this.dataReceived = false;
        byte[] high = new byte[1];
        System.arraycopy(data, 2, high, 0, high.length);
        byte[] low = new byte[1];
        System.arraycopy(data, 3, low, 0, low.length);
        // Bytes 2 and 3 form weight in tenths. If bytesToInt yields 2 and 188, that is (512 + 188)
        // / 10 = 70.0.
        int i = (ByteUtils.bytesToInt(high) << 8 | ByteUtils.bytesToInt(low));
        float weight = i / 10f;

        byte[] fatHighBytes = new byte[1];
        System.arraycopy(data, 4, fatHighBytes, 0, fatHighBytes.length);
        byte[] fatLowBytes = new byte[1];
        System.arraycopy(data, 5, fatLowBytes, 0, fatLowBytes.length);
        this.dataReceived = true;
        int fatHigh1 = ByteUtils.bytesToInt(fatHighBytes);
        int fatLow1 = ByteUtils.bytesToInt(fatLowBytes);
        float fat = (fatHigh1 << 8 | fatLow1) / 10f;
        // A fat value outside 3..90 ends parsing with only a warning, so no result is delivered.
        if (fat > 90) {
            LogUtils2.d(TAG, "M2 \u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa>90%");
            callback.onWarning("M2 \u8102\u80aa\uff1a" + fat + "\u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa>90%");
            return;
        } else if (fat < 3) {
            LogUtils2.d(TAG, "M2 \u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa<3%");
            callback.onWarning("M2 \u8102\u80aa\uff1a" + fat + "\u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa<3%");
            return;
        } else if (fat == 6553.5F) {
            LogUtils2.d(TAG, "M2 \u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa\u51fa\u9519err");
            callback.onWarning("M2 \u8102\u80aa\uff1a" + fat + "\u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa\u51fa\u9519err");
            return;
        }

        byte[] waterHighBytes = new byte[1];
        System.arraycopy(data, 6, waterHighBytes, 0, waterHighBytes.length);
        byte[] waterLowBytes = new byte[1];
        System.arraycopy(data, 7, waterLowBytes, 0, waterLowBytes.length);
        int waterHigh1 = ByteUtils.bytesToInt(waterHighBytes);
        int waterLow1 = ByteUtils.bytesToInt(waterLowBytes);
        float water = (waterHigh1 << 8 | waterLow1) / 10f;

        byte[] boneHighBytes = new byte[1];
        System.arraycopy(data, 8, boneHighBytes, 0, boneHighBytes.length);
        byte[] boneLowBytes = new byte[1];
        System.arraycopy(data, 9, boneLowBytes, 0, boneLowBytes.length);
        int boneHigh1 = ByteUtils.bytesToInt(boneHighBytes);
        int boneLow1 = ByteUtils.bytesToInt(boneLowBytes);
        float bone = (boneHigh1 << 8 | boneLow1) / 10f;

        byte[] muscleHighBytes = new byte[1];
        System.arraycopy(data, 10, muscleHighBytes, 0, muscleHighBytes.length);
        byte[] muscleLowBytes = new byte[1];
        System.arraycopy(data, 11, muscleLowBytes, 0, muscleLowBytes.length);
        int muscleHigh1 = ByteUtils.bytesToInt(muscleHighBytes);
        int muscleLow1 = ByteUtils.bytesToInt(muscleLowBytes);
        float muscle = (muscleHigh1 << 8 | muscleLow1) / 10f;

        // Every two-byte field below is decoded the same way, big-endian in tenths: bytes 6–7,
        // 8–9, 10–11, 12–13 and 14–15.
        byte[] 新陈代谢HighBytes = new byte[1];
        System.arraycopy(data, 12, 新陈代谢HighBytes, 0, 新陈代谢HighBytes.length);
        byte[] 新陈代谢LowBytes = new byte[1];
        System.arraycopy(data, 13, 新陈代谢LowBytes, 0, 新陈代谢LowBytes.length);
        int 新陈代谢High1 = ByteUtils.bytesToInt(新陈代谢HighBytes);
        int 新陈代谢Low1 = ByteUtils.bytesToInt(新陈代谢LowBytes);
        float 新陈代谢 = (新陈代谢High1 << 8 | 新陈代谢Low1) / 10f;

        byte[] bmiHighBytes = new byte[1];
        System.arraycopy(data, 14, bmiHighBytes, 0, bmiHighBytes.length);
        byte[] bmiLowBytes = new byte[1];
        System.arraycopy(data, 15, bmiLowBytes, 0, bmiLowBytes.length);
        int bmiHigh1 = ByteUtils.bytesToInt(bmiHighBytes);
        int bmiLow1 = ByteUtils.bytesToInt(bmiLowBytes);
        float bmi = (bmiHigh1 << 8 | bmiLow1) / 10f;

        byte[] 内张脂肪等级Bytes = new byte[1];
        System.arraycopy(data, 16, 内张脂肪等级Bytes, 0, 内张脂肪等级Bytes.length);
        // Byte 16 is the only single-byte field and is not divided by 10.
        float 内张脂肪等级 = ByteUtils.bytesToInt(内张脂肪等级Bytes);

        LogUtils2.d(TAG, "M2\u8bfb\u7279\u5f81\u503c\u6570\u636e\u6210\u529f " + "data=" + HexUtil.formatHexString(data)
                + "\n,weight=" + weight
                + ",\u8102\u80aa=" + fat
                + ",\u6c34\u5206" + water + "\uff0c\u6c34\u5206%="
                + (water / 100 * weight)
                + ",Bone=" + bone
                + ",muscl=" + muscle
                + ",\u65b0\u9648\u4ee3\u8c22=" + 新陈代谢
                + ",bmi=" + bmi
                + ",\u5185\u5f20\u8102\u80aa\u7b49\u7ea7=" + 内张脂肪等级);
        // Only weight, the byte-16 value and water are placed in the bean; every other decoded
        // value is only logged.
        EvaluationResultBean resultBean = new EvaluationResultBean();
        resultBean.setWeight(weight);
        resultBean.setVisceralFatPercentage(内张脂肪等级);
        resultBean.setWaterPercentage(water);
        if (weight > 0) {
            // 测量不完整不往下走
            if (water < 1) {
                if (callback != null) {
                    callback.onWarning("resultBean.getVisceralFatPercentage() < 1");
                }
                return;
            }
            if (callback != null) {
                // A result is delivered with code 7 only when weight is above 0 and water is at
                // least 1.
                callback.onResult(7, resultBean);
            }
        } else {
            if (callback != null) {
                callback.onWarning("weight<=0");
            }
        }
    }

    /**
     * 计算并打印示例用户指令的校验位
     *
     * @param args 未使用
     */
    public static void main(String[] args) {
        byte[] keys = {(byte) 0xA1, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        byte command = (byte) 0xA1;

        byte length = keys[1];
        byte height = keys[2];
        byte age = keys[3];
        byte sex = keys[4];
        byte oldChecksum = keys[5];
        // For the sample A1 06 AA 1D 01, the XOR comes to 0x11, which matches the stored last byte
        // that is printed beside the recomputed array.
        keys[5] = (byte) (command ^ length ^ height ^ age ^ sex);
        System.out.print(HexUtil.formatHexString(keys) + ",0x" + Integer.toHexString(oldChecksum) + "=" + oldChecksum);
    }

    /**
     * 写入用户参数指令
     *
     * @param operationType 指令头
     */
    private void sendUserCommand(int operationType) {
        // Layout: header, 0x06, height, age, sex, and an XOR checksum of bytes 0–4. The defaults
        // are overwritten from user before sending.
        byte[] write = {(byte) 0xA1, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        write[0] = (byte) operationType;
        if (user.getSex() == 0) {
            // A sex of 0 is sent as 1; every other value is sent as 0.
            write[4] = 0x01;
        } else {
            write[4] = 0x00;
        }
        write[3] = Integer.valueOf(user.getAge()).byteValue();
        // byteValue keeps only the low 8 bits: a height of 170 becomes 0xAA (−86 as a signed
        // byte), and an age of 300 would wrap to 44.
        write[2] = Integer.valueOf(user.getHeight()).byteValue();
        write[5] = (byte) (write[0] ^ write[1] ^ write[2] ^ write[3] ^ write[4]);
        LogUtils2.d(TAG, "\u5199\u5165\u7528\u6237\u4fe1\u606f :" + user.toString() + " : " + HexUtil.formatHexString(write));
        // The 500 ms delay on the main handler puts this write after the notify request issued in
        // init, and after the failure that triggered a retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(
                        M1ProScaleManager.this.device,
                        BleUuids.SERVICE_UUID,
                        BleUuids.WRITE_UUID,
                        write,
                        M1ProScaleManager.this.writeCallback
                );
            }
        }, 500);
    }
}
