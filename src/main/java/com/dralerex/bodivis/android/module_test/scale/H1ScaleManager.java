/*
 * Runs one measurement session with the H1 body-fat scale over BLE and turns its notification
 * frames into an EvaluationResultBean for the registered MeasureCallback. init resets the retry
 * counters and the measuring flag, subscribes to notifications, and then sends the user profile
 * (height, age, sex) 500 ms later. When an A4 frame of at least 17 bytes arrives while not
 * measuring, the body-fat value is range-checked and an acknowledgement is written 500 ms later
 * through DelayedWriteTask. That task's callback passes the same frame to parseFeatureData however
 * the write ends. Delayed writes are posted on a main-looper Handler, the single shared instance
 * keeps device, user and callback from ScaleTask between sessions, and stop removes the notify and
 * write callbacks.
 */
package com.dralerex.bodivis.android.module_test.scale;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ByteUtils;
import com.dralerex.bodivis.android.module_test.ble.BleDataParser;
import com.dralerex.bodivis.android.module_test.ble.BleUuids;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;

public class H1ScaleManager extends ScaleTask {

    private final static String TAG = "H1_Scale";
    /**
     * Eagerly created sole instance. Every caller shares its fields, so init must reset the
     * per-session state.
     */
    private static final H1ScaleManager INSTANCE = new H1ScaleManager();
    /**
     * Bound to the main looper, so every Runnable this class posts with a delay runs on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set once an A4 frame is accepted or a B1 frame reports an error. While it is true, further
     * A4 frames are ignored. init clears it, and parseFeatureData leaves it true once it gets past
     * decoding the fat bytes.
     */
    private boolean measuring;

    private H1ScaleManager() {
    }

    public static H1ScaleManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(BleDevice bleDevice, User user, MeasureCallback callback) {
        super.init(bleDevice, user, callback);
        notifyFailCount = 0;
        writeFailCount = 0;
        measuring = false;
        listenNotify();
        sendUserProfileWithFlag(0xA1);
    }

    /**
     * Subscribes to the notify characteristic and dispatches each frame by its first byte. It is
     * package-private so UserInfoWriteCallback can subscribe again after a user-settings write.
     */
    final void listenNotify() {
        BleManager.getInstance().notify(device,
                BleUuids.SERVICE_UUID,
                BleUuids.NOTIFY_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils2.d(TAG, "H1 onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        String error = "HI onNotifyFailure " + exception.toString();
                        notifyFailCount++;
                        // Retries only while the device is connected and notifyFailCount is below
                        // maxNotifyRetries. For example, with a limit of 3, the first and second
                        // failures retry and the third reports onError.
                        if (device != null && BleManager.getInstance().isConnected(device) && (notifyFailCount < maxNotifyRetries)) {
                            LogUtils2.e(TAG, error + " ----> 重试");
                            listenNotify();
                        } else {
                            LogUtils2.e(TAG, error + " ----> error");
                            MeasureCallback callback = H1ScaleManager.this.callback;
                            if (callback != null) {
                                callback.onError("H1 onNotifyFailure=" + exception.getDescription());
                            }
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        String hex = HexUtil.formatHexString(data);
                        LogUtils2.d(TAG, "H1 onCharacteristicChanged " + hex);
                        // The command is the first byte as two uppercase hex digits, so data must
                        // hold at least one byte or substring throws.
                        String cmd = hex.substring(0, 2).toUpperCase();
                        if (!measuring) {
                            // More than 16 bytes are required because parseFeatureData later reads
                            // offsets 2 to 16 of this same frame.
                            if (cmd.equals("A4") && data.length > 16) {
                                byte[] wByte1 = new byte[1];
                                System.arraycopy(data, 4, wByte1, 0, wByte1.length);
                                byte[] wByte2 = new byte[1];
                                System.arraycopy(data, 5, wByte2, 0, wByte2.length);
                                // Set before the range checks, so another A4 frame arriving before
                                // the acknowledgement is written is ignored, whether this one is
                                // accepted or rejected.
                                measuring = true;
                                // Body fat is bytes 4 and 5 as an unsigned big-endian value in
                                // tenths. For example, 0x01 0x2C gives 300, so 30.0, which passes
                                // all three checks and is acknowledged as successful.
                                float fat = (ByteUtils.toUnsignedInt(wByte1) << 8 | ByteUtils.toUnsignedInt(wByte2)) / 10.0f;
                                // A rejected value is acknowledged with failure status.
                                // parseFeatureData still runs after that write and repeats these
                                // checks to raise the warning.
                                if (fat > 90.0f) {
                                    sendAck(false, data);
                                    return;
                                }
                                if (fat < 3.0f) {
                                    sendAck(false, data);
                                    return;
                                }
                                if (fat == 6553.5f) {
                                    sendAck(false, data);
                                    return;
                                }
                               sendAck(true, data);
                            }
                        }
                        // B1 answers the profile write. A non-zero status byte at index 2 sets
                        // measuring, so later A4 frames are dropped, and raises a warning.
                        if (cmd.equals("B1")) {
                            LogUtils2.d(TAG, "APP下发用户参数成功命令成功 " + (data[2] == 0));
                            if (data[2] != 0) {
                                measuring = true;
                                MeasureCallback callback = H1ScaleManager.this.callback;
                                if (callback != null) {
                                    callback.onWarning("用户参数错误");
                                }
                            }
                        }
                        // B2 and B3 frames are only logged. B2 prints bytes 2 to 4 as signed
                        // values.
                        if (cmd.equals("B2")) {
                            LogUtils2.d(TAG, "读取用户参数命令成功 " + HexUtil.formatHexString(data) + "，身高=" + (int) data[2] + ",age=" + (int) data[3] + ",性别=" + (int) data[4]);
                        }
                        if (cmd.equals("B3")) {
                            LogUtils2.d(TAG, "重新计算用户测量数据命令 " + (data[2] == 0));
                        }
                    }
                });
    }

    /**
     * @param successful true 可以测量 false 测量错误
     * @param data       测量特征值
     */
    private void sendAck(boolean successful, final byte[] data) {
        LogUtils2.d(TAG, "写入回传信息：测量信息-" + successful);
        // The frame is 0xB4, length 4, status 0 for success or 1 for failure, and the XOR of those
        // three bytes. For example, success gives B4 04 00 B0.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) 0xB4;
        bytes[1] = (byte) 0x04;
        bytes[2] = (byte) (successful ? 0 : 1);
        bytes[3] = (byte) (bytes[0] ^ bytes[1] ^ bytes[2]);
        // The triggering frame travels with the task so DelayedWriteCallback can decode it once
        // this write completes.
        handler.postDelayed(new DelayedWriteTask(this, bytes, data), 500);
    }

    /**
     * Posts the frame A2 03 with XOR checksum A1 after 500 ms. If the write fails while connected,
     * it resends the profile with flag 0xA1; otherwise it raises onError.
     */
    private void sendStartCommand() {
        final byte[] payload = new byte[3];
        payload[0] = (byte) 0xA2;
        payload[1] = (byte) 0x03;
        payload[2] = (byte) (payload[0] ^ payload[1]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                        BleUuids.SERVICE_UUID,
                        BleUuids.WRITE_UUID,
                        payload,
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d("M1 onWriteFailure  " + exception.toString());
                                if (device != null && BleManager.getInstance().isConnected(device)) {
                                    sendUserProfileWithFlag(0xA1);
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

    /**
     * Same layout as sendUserProfileWithFlag, with first byte 0xA3. Its failure path resends
     * through sendUserProfileWithFlag(0xA1) without touching writeFailCount.
     */
    private void sendUserProfile() {
        int len = 6;
        final byte[] payload = new byte[len];

        payload[0] = (byte) 0xA3;
        payload[1] = (byte) len;

        payload[2] = Integer.valueOf(user.getHeight()).byteValue();

        payload[3] = Integer.valueOf(user.getAge()).byteValue();

        // Sex 0 maps to byte 1, and any other value maps to 0.
        if (user.getSex() == 0) {
            payload[4] = 1;
        } else {
            payload[4] = 0;
        }

        payload[len - 1] = (byte) (payload[0] ^ payload[1] ^ payload[2] ^ payload[3] ^ payload[4]);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                        BleUuids.SERVICE_UUID,
                        BleUuids.WRITE_UUID,
                        payload,
                        new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        LogUtils2.d("M1 onWriteFailure  " + exception.toString());
                        if (device != null && BleManager.getInstance().isConnected(device)) {
                            sendUserProfileWithFlag(0xA1);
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

    /**
     * 发送用户参数
     *
     * @param initFlag 命令字节
     */
    private void sendUserProfileWithFlag(int initFlag) {
        final byte[] payload = new byte[6];

        payload[0] = (byte) initFlag;
        // Layout: command, total length 6, height, age, sex flag, and the XOR of bytes 0 to 4.
        payload[1] = (byte) payload.length;

        // byteValue keeps only the low 8 bits, so values above 255 wrap. For example, 300 becomes
        // 44, while 170 keeps its bits (0xAA).
        payload[2] = Integer.valueOf(user.getHeight()).byteValue();
        payload[3] = Integer.valueOf(user.getAge()).byteValue();
        if (user.getSex() == 0) {
            payload[4] = 1;
        } else {
            payload[4] = 0;
        }
        payload[payload.length - 1] = (byte) (payload[0] ^ payload[1] ^ payload[2] ^ payload[3] ^ payload[4]);

        LogUtils2.d(TAG, "写入用户信息 :" + user.toString() + " : " + HexUtil.formatHexString(payload));
        // Each retry calls this method again with 0xA1, whatever initFlag was, and builds a fresh
        // frame from the current user.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                        BleUuids.SERVICE_UUID,
                        BleUuids.WRITE_UUID,
                        payload,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtils2.d(TAG, "onWriteSuccess " +  HexUtil.formatHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d(TAG, "H1 onWriteFailure  " +  exception.toString());
                                writeFailCount++;
                                // Retries while connected and while writeFailCount stays below
                                // maxWriteRetries, and each retry waits another 500 ms. Only init
                                // resets the counter.
                                if (device != null && BleManager.getInstance().isConnected(device) && (writeFailCount < maxWriteRetries)) {
                                    sendUserProfileWithFlag(0xA1);
                                } else {
                                    MeasureCallback callback = H1ScaleManager.this.callback;
                                    if (callback != null) {
                                        callback.onError("H1 onWriteFailure  " + exception.toString());
                                    }
                                }
                            }
                        });
            }
        }, 500);
    }

    /**
     * Prints the profile frame for height 170, age 29 and sex flag 1: A1 06 AA 1D 01, then
     * checksum A1^06^AA^1D^01 = 0x11. The literal 0x11 is printed after it as decimal 17 for
     * comparison. args is ignored.
     */
    public static void printTestCommand(String[] args) {
        int len = 6;
        final byte[] payload = new byte[len];

        payload[0] = (byte) 0xA1;
        payload[1] = (byte) len;

        payload[2] = Integer.valueOf(170).byteValue();

        payload[3] = Integer.valueOf(29).byteValue();

        payload[4] = 1;

        payload[len - 1] = (byte) (payload[0] ^ payload[1] ^ payload[2] ^ payload[3] ^ payload[4]);

        System.out.print(HexUtil.formatHexString(payload)+",0x11="+0x11);
    }

    /**
     * 解析特征值 返回result 数据
     */
    final void parseFeatureData(byte[] data) {
        measuring = false;

        // Expects the A4 frame of at least 17 bytes. A shorter array makes arraycopy throw.
        byte[] wByte1 = new byte[1];
        System.arraycopy(data, 2, wByte1, 0, wByte1.length);
        byte[] wByte2 = new byte[1];
        System.arraycopy(data, 3, wByte2, 0, wByte2.length);
        // Weight is bytes 2 and 3, big-endian, in tenths. For example, 0x02 0x9E is 670, so 67.0.
        float weight = (ByteUtils.toUnsignedInt(wByte1) << 8 | ByteUtils.toUnsignedInt(wByte2)) / 10.0f;

        byte[] fatByte1 = new byte[1];
        System.arraycopy(data, 4, fatByte1, 0, fatByte1.length);
        byte[] fatByte2 = new byte[1];
        System.arraycopy(data, 5, fatByte2, 0, fatByte2.length);
        measuring = true;
        float rom = (ByteUtils.toUnsignedInt(fatByte1) << 8 | ByteUtils.toUnsignedInt(fatByte2)) / 10.0f;

        // Same fat checks as when the frame arrived. A rejected value reaches the callback only as
        // a warning, and no result is sent.
        if (rom > 90.0f) {
            LogUtils2.d(TAG, "测量失败：脂肪>90%");
            this.callback.onWarning("测量失败：脂肪>90%");
            return;
        }
        if (rom < 3.0f) {
            LogUtils2.d(TAG, "测量失败：脂肪<3%");
            this.callback.onWarning("测量失败：脂肪<3%");
            return;
        }
        if (rom == 6553.5f) {
            LogUtils2.d(TAG, "测量失败：脂肪出错err");
            this.callback.onWarning("测量失败：脂肪出错err");
            return;
        }

        // Water, bone, muscle, basal and BMI follow as consecutive big-endian pairs at offsets 6
        // to 15, each divided by 10.
        byte[] waterByte1 = new byte[1];
        System.arraycopy(data, 6, waterByte1, 0, waterByte1.length);
        byte[] waterByte2 = new byte[1];
        System.arraycopy(data, 7, waterByte2, 0, waterByte2.length);
        float water = (ByteUtils.toUnsignedInt(waterByte1) << 8 | ByteUtils.toUnsignedInt(waterByte2)) / 10.0f;

        byte[] boneByte1 = new byte[1];
        System.arraycopy(data, 8, boneByte1, 0, boneByte1.length);
        byte[] boneByte2 = new byte[1];
        System.arraycopy(data, 9, boneByte2, 0, boneByte2.length);
        float bone = (ByteUtils.toUnsignedInt(boneByte1) << 8 | ByteUtils.toUnsignedInt(boneByte2)) / 10.0f;

        byte[] muscleByte1 = new byte[1];
        System.arraycopy(data, 10, muscleByte1, 0, muscleByte1.length);
        byte[] muscleByte2 = new byte[1];
        System.arraycopy(data, 11, muscleByte2, 0, muscleByte2.length);
        float muscle = (ByteUtils.toUnsignedInt(muscleByte1) << 8 | ByteUtils.toUnsignedInt(muscleByte2)) / 10.0f;

        byte[] basalByte1 = new byte[1];
        System.arraycopy(data, 12, basalByte1, 0, basalByte1.length);
        byte[] basalByte2 = new byte[1];
        System.arraycopy(data, 13, basalByte2, 0, basalByte2.length);
        float basal = (ByteUtils.toUnsignedInt(basalByte1) << 8 | ByteUtils.toUnsignedInt(basalByte2)) / 10.0f;

        byte[] bmiByte1 = new byte[1];
        System.arraycopy(data, 14, bmiByte1, 0, bmiByte1.length);
        byte[] bmiByte2 = new byte[1];
        System.arraycopy(data, 15, bmiByte2, 0, bmiByte2.length);

        float bmi = (ByteUtils.toUnsignedInt(bmiByte1) << 8 | ByteUtils.toUnsignedInt(bmiByte2)) / 10.0f;

        // The visceral level is the single unsigned byte at offset 16 and is not scaled.
        byte[] visceralByte = new byte[1];
        System.arraycopy(data, 16, visceralByte, 0, visceralByte.length);
        float visceral = ByteUtils.toUnsignedInt(visceralByte);

        LogUtils2.d(TAG, "H1读特征值数据成功 data=" + HexUtil.formatHexString(data)
                + "\n,weight=" + weight + ",脂肪=" + rom + ",水分" + water + "，水分%=" + water/100*weight + ",Bone="+bone+",muscl="+muscle+",新陈代谢="+basal+",bmi="+bmi+",内张脂肪等级=" + visceral);

        // Only weight, visceral and water go into the bean. The other decoded values appear only
        // in the log.
        EvaluationResultBean resultBean = new EvaluationResultBean();
        resultBean.setWeight(weight);
        resultBean.setVisceralFatPercentage(visceral);
        resultBean.setWaterPercentage(water);


        // onResult with code 1 is sent only when weight is positive and water is at least 1.
        // Otherwise a warning is raised.
        if (weight > 0) {
            if (water < 1) {
                MeasureCallback callback = this.callback;
                if (callback != null) {
                    callback.onWarning("resultBean.getVisceralFatPercentage() < 1");
                }
            } else {
                MeasureCallback callback = this.callback;
                if (callback != null) {
                    callback.onResult(1, resultBean);
                }
            }
        } else {
            MeasureCallback callback = this.callback;
            if (callback != null) {
                callback.onWarning("weight<=0");
            }
        }
    }

    /**
     * Handles a second frame format. Null gives null. A first byte with high nibble 0x1 only logs
     * the weight. A frame longer than 4 bytes with zero bytes 2 and 3 carries a weight and may
     * trigger sendUserData. Any other frame, including one of 4 bytes or fewer, goes to
     * BleDataParser.parseEvaluation, the only branch that returns a bean.
     */
    public EvaluationResultBean parseScaleData(byte[] srcData) {
        if (srcData == null) {
            return null;
        } else {
            int headerHighBits = srcData[0] & 0xf0;
            LogUtils2.d("接收老秤数据 srcData" + BleDataParser.bytesToHex(srcData));
            if (headerHighBits == 0x10) {
                LogUtils2.d("weight" + BleDataParser.decodeWeight(srcData));
            } else {
                if (srcData.length > 4 && srcData[2] == 0 && srcData[3] == 0) {
                    // A five-byte frame that matches the zero test ends here with no action.
                    if (srcData.length > 5) {
                        // For example, bytes 0x02 0x58 give 600, so 60.0. A zero weight is only
                        // logged; any other weight sends the user settings.
                        float test = (srcData[4] & 0xff) * 256 + (int) (srcData[5] & 0xff);
                        test = (float) (test / 10.0);
                        if (test == 0) {
                            LogUtils2.d("weight == 0");
                        } else {
                            sendUserData(user);
                        }
                    }
                } else {
                    return BleDataParser.parseEvaluation(srcData, user);
                }
            }
            return null;
        }
    }

    /**
     * Builds the settings frame with BleDataParser and posts UserInfoWriteTask after 500 ms. That
     * task's callback subscribes to notifications on success, or calls back here while connected
     * on failure.
     */
    void sendUserData(final User user) {
        LogUtils2.d(TAG, "user " + user.toString());
        final byte[] data = BleDataParser.buildUserSettingsCommand(user);
        handler.postDelayed(new UserInfoWriteTask(this, data, user), 500);
    }

    @Override
    public void stop() {
        super.stop();
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.WRITE_UUID);
    }
}
