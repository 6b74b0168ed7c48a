/*
 * Runs one measurement session with a Bluetooth body-composition scale through the FastBle
 * BleManager singleton. init turns on notifications and, 500 ms later, writes a user-parameter
 * command. Incoming notify frames are sorted by their first byte. An A4 frame of at least 17 bytes
 * has its weight range-checked, is answered with a B4 acknowledgement, and is then parsed into an
 * EvaluationResultBean for the MeasureCallback. B1, B2 and B3 frames are replies to user-parameter
 * commands. Delayed writes and notify retries all go through one main-looper Handler, which stop
 * and cancel clear, while device, user, callback, stopped, state and the failure counters are
 * inherited from ScaleTask and shared by every callback of the single instance.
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

public class M2ScaleDevice extends ScaleTask {

    private final static String LOG_TAG = "M2_Scale";
    /**
     * Single shared instance behind a private constructor, so every session reuses the same object
     * and its fields; this is why init resets the counters and dataReceived.
     */
    private static final M2ScaleDevice INSTANCE = new M2ScaleDevice();
    /**
     * Latches once an A4 measurement frame has been taken or the scale rejected the user
     * parameters (B1), so later A4 frames in the same session are ignored until init clears it.
     */
    private boolean dataReceived;
    /**
     * Message code used only for delayed notify retries, so removeMessages can cancel a pending
     * retry without touching the posted write runnables.
     */
    private int retryMessageWhat = 10010;
    /**
     * Bound to the main looper, so every delayed write, every notify retry and the work they
     * trigger run on the UI thread in posting order.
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
     * Receives the outcome of enableNotify and every frame the scale pushes on the notify
     * characteristic.
     */
    BleNotifyCallback notifyCallback =
            new BleNotifyCallback() {
                @Override
                public void onNotifyFailure(BleException exception) {
                    // Callbacks arriving after stop are dropped so a finished session does not
                    // report again.
                    if (stopped) return;
                    state = 1;
                    String info = "M2 onNotifyFailure " + exception.toString();
                    // The count carries across retries and is reset only by init.
                    notifyFailCount++;
                    // From the sixth failure on, only a warning is raised, with no further retry
                    // or error, whatever maxNotifyRetries is; failures one to five still reach the
                    // connected check below.
                    if (notifyFailCount > 5) {
                        if (null != callback) {
                            callback.onWarning("notify\u4e0d\u652f\u6301\uff0c\u9700\u8981\u6263\u7535\u6c60");
                        }
                        return;
                    }

                    // Retrying only happens while the link is up; with a null or disconnected
                    // device the error is reported at once.
                    if ((null != device) && BleManager.getInstance().isConnected(device)) {
                        if (notifyFailCount < maxNotifyRetries) {
                            LogUtils2.e(LOG_TAG, info + " ----> \u91cd\u8bd5");
                            // Clearing first keeps at most one retry pending, so repeated failures
                            // within 500 ms do not stack several enableNotify calls.
                            handler.removeMessages(retryMessageWhat);
                            handler.sendEmptyMessageDelayed(retryMessageWhat, 500);
                        } else {
                            LogUtils2.e(LOG_TAG, info + " ----> error");
                            if (null != callback) {
                                callback.onError("M2 onNotifyFailure=" + exception.getDescription());
                            }
                        }
                    } else {
                        LogUtils2.e(LOG_TAG, info + " ----> error");
                        if (null != callback) {
                            callback.onError("M2 onNotifyFailure=" + exception.getDescription());
                        }
                        return;
                    }
                }

                @Override
                public void onNotifySuccess() {
                    if (stopped) return;
                    state = 2;
                    LogUtils2.d(LOG_TAG, "M2 onNotifySuccess");
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    String dataStr = HexUtil.formatHexString(data);
                    LogUtils2.d(LOG_TAG, "M2 onCharacteristicChanged " + dataStr);
                    // The frame type comes from the first hex pair, upper-cased so matching
                    // against "A4" or "B1" does not depend on the case of the hex string.
                    String head = dataStr.substring(0, 2).toUpperCase();
                    if (!dataReceived) {
                        // Only the first A4 frame longer than 16 bytes is taken; parseMeasurement
                        // later reads up to index 16, so this length check keeps those reads in
                        // range.
                        if (head.equals("A4") && data.length > 16) {
                            byte[] weightHeightByte = new byte[1];
                            System.arraycopy(data, 4, weightHeightByte, 0, weightHeightByte.length);
                            byte[] weightLowByte = new byte[1];
                            System.arraycopy(data, 5, weightLowByte, 0, weightLowByte.length);
                            // Set before the range check, so a rejected weight also blocks later
                            // A4 frames in this session.
                            dataReceived = true;
                            int weightHeight = ByteUtils.bytesToInt(weightHeightByte);
                            int weightLow = ByteUtils.bytesToInt(weightLowByte);
                            // Bytes 4 and 5 form a big-endian value in tenths; for example high 2
                            // and low 158 give 2<<8|158 = 670, so 67.0.
                            float weight = (weightHeight << 8 | weightLow) /10.0f;
                            // Weights above 90 or below 3 get a negative acknowledgement, but the
                            // frame is still parsed after that ack is written, because
                            // DelayedWrite parses on both write outcomes.
                            if(weight > 90) {
                                sendResultAck(false, data);
                                return;
                            } else if(weight < 3) {
                                sendResultAck(false, data);
                                return;
                            } else if(weight == 6553.5f){
                                sendResultAck(false, data);
                                return;
                            }
                            // Accepted weight gets a positive acknowledgement, and parsing follows
                            // once that write completes.
                            sendResultAck(true, data);
                        }
                    }
                    // Reply to the user-parameter command: byte 2 equal to zero is logged as
                    // success, while any other value blocks measurement handling through
                    // dataReceived and warns the caller.
                    if (head.equals("B1")) {
                        LogUtils2.d(LOG_TAG, "APP\u4e0b\u53d1\u7528\u6237\u53c2\u6570\u6210\u529f\u547d\u4ee4\u6210\u529f " + (data[2] == 0));
                        if (data[2] != 0) {
                            dataReceived = true;
                            if (null != callback) {
                                callback.onWarning("\u7528\u6237\u53c2\u6570\u9519\u8bef");
                            }
                        }
                    }
                    // Echo of the stored user parameters: bytes 2 to 4 are logged as height, age
                    // and sex, and nothing else is done.
                    if (head.equals("B2")) {
                        LogUtils2.d(LOG_TAG, "\u8bfb\u53d6\u7528\u6237\u53c2\u6570\u547d\u4ee4\u6210\u529f " + HexUtil.formatHexString(data) + "\uff0c\u8eab\u9ad8=" + data[2] + ",age=" + data[3] + ",\u6027\u522b=" + data[4]);
                    }
                    // Only logged, with byte 2 equal to zero shown as success.
                    if (head.equals("B3")) {
                        LogUtils2.d(LOG_TAG, "\u91cd\u65b0\u8ba1\u7b97\u7528\u6237\u6d4b\u91cf\u6570\u636e\u547d\u4ee4 " + (data[2] == 0));
                    }
                }
            };
    /**
     * Shared callback for the writes queued by writeUserCommand, so its retries re-enter this same
     * callback and count against the same writeFailCount.
     */
    BleWriteCallback
            writeCallback =
            new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int from, int current, byte[] justWrite) {
                    if (stopped) return;
                    LogUtils2.d(LOG_TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
                    state = 5;
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    if (stopped) return;
                    state = 4;
                    LogUtils2.d(LOG_TAG, "M2 onWriteFailure  " + exception.toString());
                    writeFailCount++;
                    if ((null != device) && BleManager.getInstance().isConnected(device)) {
                        // While connected and under maxWriteRetries, the 0xA1 command is rebuilt
                        // and queued again after 500 ms; otherwise, or once disconnected, the
                        // error reaches the caller.
                        if (writeFailCount < maxWriteRetries) {
                            writeUserCommand(0xA1);
                            return;
                        }
                    }
                    if (null != callback) {
                        callback.onError("M2 onWriteFailure  " + exception.toString());
                    }
                }
            };

    private M2ScaleDevice() {
    }

    /**
     * Subscribes to the notify characteristic; it is called from init and again from each retry
     * message the handler receives.
     */
    private void enableNotify() {
        BleManager.getInstance()
                .notify(
                        device,
                        BleUuids.SERVICE_UUID,
                        BleUuids.NOTIFY_UUID,
                        notifyCallback);
    }

    private void writeUserInfo() {
        byte[] userInfo = new byte[]{(byte) 0xa3, 0x06, (byte) 0xaa, 0x1d, 0x01, 0x11};
        if (user.getSex() == 0) {
            userInfo[4] = 0x01;
        } else {
            userInfo[4] = 0x00;
        }
        userInfo[3] = Integer.valueOf(user.getAge()).byteValue();
        userInfo[2] = Integer.valueOf(user.getHeight()).byteValue();
        userInfo[5] = (byte) (userInfo[1] ^ userInfo[2] ^ userInfo[3] ^ userInfo[4] ^ 0xa3);
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, userInfo, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int from, int current, byte[] justWrite) {
                                LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d("M1 onWriteFailure  " + exception.toString());
                                if ((null != device) && BleManager.getInstance().isConnected(device)) {
                                    writeUserCommand(0xA1);
                                } else if (null != callback) {
                                    callback.onError("M1 onWriteFailure  " + exception.toString());
                                }
                            }
                        });
                    }
                },
                500);
    }

    /**
     * Returns the shared instance; init must run before other use, since device, user and callback
     * are set there.
     */
    public static M2ScaleDevice getInstance() {
        return INSTANCE;
    }

    @Override
    public void stop() {
        super.stop();
        // Passing null removes every pending retry message and delayed write, so nothing queued
        // fires after stopping.
        handler.removeCallbacksAndMessages(null);
        // Unregisters this device's notify and write callbacks from BleManager so frames no longer
        // reach this object.
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only drops queued work; the BLE callbacks stay registered, unlike in stop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        notifyFailCount = 0;
        writeFailCount = 0;
        dataReceived = false;
        enableNotify();
        writeUserCommand(0xA1);
        state = 0;
    }

    /**
     * Builds the four-byte B4 acknowledgement: type, 0x04, status 0x00 for accepted or 0x01 for
     * rejected, then the XOR of the first three bytes; B4^04^00 = B0 and B4^04^01 = B1. It is sent
     * after 500 ms with the measurement attached for parsing.
     */
    private void sendResultAck(boolean success, byte[] measurement) {
        LogUtils2.d(LOG_TAG, "\u5199\u5165\u56de\u4f20\u4fe1\u606f\uff1a\u6d4b\u91cf\u4fe1\u606f-" + success);
        byte[] command =
                new byte[]{
                        (byte) 0xB4, 0x04, (byte) ((success == true) ? 0x00 : 0x01),
                        // 异或校验位
                        0x00
                };
        // 异或校验位
        command[3] = (byte) (command[0] ^ command[1] ^ command[2]);
        handler.postDelayed(new DelayedWrite(command, measurement), 500);
    }

    /**
     * Decodes a frame made of two-byte big-endian values in tenths: weight at 2–3, fat at 4–5,
     * water at 6–7, bone at 8–9, muscle at 10–11, metabolism at 12–13 and BMI at 14–15, plus one
     * byte at 16. Only weight, water and the byte at 16 go into the result bean; the others are
     * just logged.
     */
    private void parseMeasurement(byte[] data) {
        dataReceived = false;
        byte[] weightHeightByte = new byte[1];
        System.arraycopy(data, 2, weightHeightByte, 0, weightHeightByte.length);
        byte[] weightLowByte = new byte[1];
        System.arraycopy(data, 3, weightLowByte, 0, weightLowByte.length);
        int weightHeight = ByteUtils.bytesToInt(weightHeightByte);
        int weightLow = ByteUtils.bytesToInt(weightLowByte);
        // Uses the same high<<8|low over ten as onCharacteristicChanged, but from bytes 2 and 3;
        // for example 0x02 0xBC gives 700, so 70.0.
        float weight = (weightHeight << 8 | weightLow) /10.0f;

        // 脂肪率
        byte[] fatHeightByte = new byte[1];
        System.arraycopy(data, 4, fatHeightByte, 0, fatHeightByte.length);
        byte[] fatLowByte = new byte[1];
        System.arraycopy(data, 5, fatLowByte, 0, fatLowByte.length);
        dataReceived = true;
        int fatHeight = ByteUtils.bytesToInt(fatHeightByte);
        int fatLow = ByteUtils.bytesToInt(fatLowByte);
        float fatPercentage = (fatHeight << 8 | fatLow) /10.0f;
        // A fat value above 90 or below 3 ends parsing with a warning, and no result is built.
        if(fatPercentage > 90) {
            LogUtils2.d(LOG_TAG, "M2 \u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa>90%");
            callback.onWarning("M2 \u8102\u80aa\uff1a" + fatPercentage + "\u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa>90%");
            return;
        } else if(fatPercentage < 3) {
            LogUtils2.d(LOG_TAG, "M2 \u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa<3%");
            callback.onWarning("M2 \u8102\u80aa\uff1a" + fatPercentage + "\u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa<3%");
            return;
        } else if(fatPercentage == 6553.5f){
            LogUtils2.d(LOG_TAG, "M2 \u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa\u51fa\u9519err");
            callback.onWarning("M2 \u8102\u80aa\uff1a" + fatPercentage + "\u6d4b\u91cf\u5931\u8d25\uff1a\u8102\u80aa\u51fa\u9519err");
            return;
        }

        // 水分
        byte[] waterHeightByte = new byte[1];
        System.arraycopy(data, 6, waterHeightByte, 0, waterHeightByte.length);
        byte[] waterLowByte = new byte[1];
        System.arraycopy(data, 7, waterLowByte, 0, waterLowByte.length);
        int waterHeight = ByteUtils.bytesToInt(waterHeightByte);
        int waterLow = ByteUtils.bytesToInt(waterLowByte);
        float water = (waterHeight << 8 | waterLow) /10.0f;

        // Bone
        byte[] boneHeightByte = new byte[1];
        System.arraycopy(data, 8, boneHeightByte, 0, boneHeightByte.length);
        byte[] boneLowByte = new byte[1];
        System.arraycopy(data, 9, boneLowByte, 0, boneLowByte.length);
        int boneHeight = ByteUtils.bytesToInt(boneHeightByte);
        int boneLow = ByteUtils.bytesToInt(boneLowByte);
        float bone = (boneHeight << 8 | boneLow) /10.0f;

        // 肌肉
        byte[] muscleHeightByte = new byte[1];
        System.arraycopy(data, 10, muscleHeightByte, 0, muscleHeightByte.length);
        byte[] muscleLowByte = new byte[1];
        System.arraycopy(data, 11, muscleLowByte, 0, muscleLowByte.length);
        int muscleHeight = ByteUtils.bytesToInt(muscleHeightByte);
        int muscleLow = ByteUtils.bytesToInt(muscleLowByte);
        float muscle = (muscleHeight << 8 | muscleLow) /10.0f;

        // 代谢
        byte[] bmrHeightByte = new byte[1];
        System.arraycopy(data, 12, bmrHeightByte, 0, bmrHeightByte.length);
        byte[] bmrLowByte = new byte[1];
        System.arraycopy(data, 13, bmrLowByte, 0, bmrLowByte.length);
        int bmrHeight = ByteUtils.bytesToInt(bmrHeightByte);
        int bmrLow = ByteUtils.bytesToInt(bmrLowByte);
        float bmr = (bmrHeight << 8 | bmrLow) /10.0f;

        // BMI
        byte[] bmiHeightByte = new byte[1];
        System.arraycopy(data, 14, bmiHeightByte, 0, bmiHeightByte.length);
        byte[] bmiLowByte = new byte[1];
        System.arraycopy(data, 15, bmiLowByte, 0, bmiLowByte.length);
        int bmiHeight = ByteUtils.bytesToInt(bmiHeightByte);
        int bmiLow = ByteUtils.bytesToInt(bmiLowByte);
        float bmi = (bmiHeight << 8 | bmiLow) /10.0f;

        // 内张脂肪等级
        byte[] visceralFatByte = new byte[1];
        System.arraycopy(data, 16, visceralFatByte, 0, visceralFatByte.length);
        // A single byte, taken without the divide-by-ten scaling.
        float visceralFat = ByteUtils.bytesToInt(visceralFatByte);
        // The log also prints water/100*weight; for example water 55.0 and weight 70.0 give 38.5.
        LogUtils2.d(LOG_TAG,
                "M2\u8bfb\u7279\u5f81\u503c\u6570\u636e\u6210\u529f data="
                        + HexUtil.formatHexString(data)
                        +"\n,weight="+weight+",\u8102\u80aa="+fatPercentage+",\u6c34\u5206"+water+"\uff0c\u6c34\u5206%="+water/100f*weight
                        + ",Bone=" +bone+",muscl="+muscle+",\u65b0\u9648\u4ee3\u8c22="+bmr+",bmi="+bmi+",\u5185\u5f20\u8102\u80aa\u7b49\u7ea7="+visceralFat);
        EvaluationResultBean resultBean = new EvaluationResultBean();
        resultBean.setWeight(weight);
        resultBean.setVisceralFatPercentage(visceralFat);
        resultBean.setWaterPercentage(water);
        // A result is reported only when weight is positive and water is at least 1; otherwise the
        // caller gets a warning instead.
        if(weight>0){
            if(water<1){
                if(null != callback){
                    callback.onWarning("resultBean.getVisceralFatPercentage() < 1");
                }
            }else {
                if(null != callback){
                    callback.onResult(6,resultBean);
                }
            }
        }else {
            if(null != callback){
                callback.onWarning("weight<=0");
            }
        }
    }


    /** Writes the result acknowledgement, then parses the measurement whether or not the write succeeded. */
    class DelayedWrite implements Runnable {
        private final byte[] command;
        private final byte[] measurement;

        DelayedWrite(byte[] command, byte[] measurement) {
            this.command = command;
            this.measurement = measurement;
        }

        @Override
        public void run() {
            // Sends the acknowledgement with its own WriteCallback, so the shared writeCallback
            // and its retry count are left untouched.
            BleManager.getInstance()
                    .write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, command, new WriteCallback());
        }

        /**
         * Both outcomes parse the stored measurement, so a lost acknowledgement does not lose the
         * reading; a stopped session skips parsing.
         */
        class WriteCallback extends BleWriteCallback {
            @Override
            public void onWriteSuccess(int from, int current, byte[] justWrite) {
                if (stopped) return;
                LogUtils2.d(LOG_TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
                parseMeasurement(measurement);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (stopped) return;
                LogUtils2.d(LOG_TAG, "M2 onWriteFailure  " + exception.toString());
                parseMeasurement(measurement);
            }
        }
    }

    /**
     * Prints the default user payload with its checksum: 0xa1^0x06^0xaa^0x1d^0x01 = 0x11, which is
     * the 17 in the printed suffix.
     */
    public static void printChecksum(String[] args) {
        byte[] userInfo = new byte[]{(byte) 0xa1, 0x06, (byte) 0xaa, 0x1d, 0x01, 0x11};
        userInfo[5] = (byte)(userInfo[1]^userInfo[2]^userInfo[3]^userInfo[4]^0xa1);
        System.out.print(HexUtil.formatHexString(userInfo) + ",0x11=17");
    }

    /**
     * Builds the six-byte user-parameter command (cmd, 0x06, height, age, sex flag, XOR checksum)
     * and writes it after 500 ms through the shared writeCallback, whose failures call back here.
     */
    private void writeUserCommand(int cmd) {
        byte[] payload = new byte[]{(byte) 0xa1, 0x06, (byte) 0xaa, 0x1d, 0x01, 0x11};
        payload[0] = (byte) cmd;
        // Sex 0 is sent as 0x01, and every other value as 0x00.
        if (user.getSex() == 0) {
            payload[4] = 0x01;
        } else {
            payload[4] = 0x00;
        }
        // byteValue keeps only the low 8 bits, so values above 127 appear as negative bytes on the
        // wire; a height of 175 goes out as 0xAF.
        payload[3] = Integer.valueOf(user.getAge()).byteValue();
        payload[2] = Integer.valueOf(user.getHeight()).byteValue();
        // XOR over the first five bytes; with the defaults 0xa1, 0x06, 0xaa, 0x1d, 0x01 it gives
        // 0x11. The cast keeps only the low 8 bits, so sign extension of the byte fields in the
        // int XOR does not change the result.
        payload[5] = (byte) (cmd ^ payload[1] ^ payload[2] ^ payload[3] ^ payload[4]);
        LogUtils2.d(LOG_TAG, "\u5199\u5165\u7528\u6237\u4fe1\u606f :" +user.toString()+" : " + HexUtil.formatHexString(payload));
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, payload, writeCallback);
                    }
                },
                500);
    }
}
