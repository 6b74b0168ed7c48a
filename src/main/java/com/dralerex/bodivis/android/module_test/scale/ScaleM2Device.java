/*
 * Drives a body scale over BLE. init subscribes to the notify characteristic, and after a 500 ms
 * delay it writes a six-byte user command with an XOR checksum. Incoming notifications are
 * dispatched on their first byte. A long 0xA4 frame is answered with a four-byte reply written
 * after another 500 ms, and once that write completes, whether or not it succeeds, the same frame
 * is decoded into weight and resistance for the callback. Every delayed step goes through
 * retryHandler on the main looper, so stop and cancel can drop all queued work at once, and late
 * callbacks return early once the inherited stopped flag is set.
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
 * @Description M2电子秤
 **/
public class ScaleM2Device extends ScaleTask {
    /**
     * The private constructor and this field make getInstance return the same object every time,
     * so per-measurement fields must be reset in init rather than by creating a new driver.
     */
    private static final ScaleM2Device INSTANCE = new ScaleM2Device();

    private static final String TAG = "M2ScaleXH";

    public static ScaleM2Device getInstance() {
        return INSTANCE;
    }

    private ScaleM2Device() {
    }

    /**
     * Set when an 0xA4 frame is accepted or a B1 reply reports a nonzero status; parseMeasurement
     * clears it again. While it is true, further 0xA4 frames are not acknowledged.
     */
    private boolean handshakeDone;


    /**
     * Clears the pending notify retry and any queued 500 ms write runnables before unregistering,
     * so none of them fires against a stopped device.
     */
    @Override
    public void stop() {
        super.stop();
        retryHandler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.M2_NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.M2_WRITE_UUID);

    }

    @Override
    public void cancel() {
        super.cancel();
        retryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A single main-looper handler carries both the RETRY_MESSAGE notify retry and the postDelayed
     * write runnables, which is why one removeCallbacksAndMessages(null) cancels all of them.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == RETRY_MESSAGE) {
                startNotify();
            }
        }
    };

    /**
     * Message code for the delayed notify retry; onNotifyFailure removes any pending one before
     * posting, so retries do not stack.
     */
    private int RETRY_MESSAGE = 10010;


    private void startNotify() {
        BleManager.getInstance().notify(device, BleUuids.M2_SERVICE_UUID, BleUuids.M2_NOTIFY_UUID, notifyCallback);
    }

    /**
     * The counters and handshakeDone are reset here because the singleton keeps the values from
     * the previous measurement. startNotify is issued at once, while the 0xA1 user command is only
     * posted 500 ms later, so the subscription is requested first.
     */
    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        notifyFailCount = 0;
        writeFailCount = 0;
        handshakeDone = false;
        startNotify();
        sendUserCommand(0xa1);
        state = 0;
    }


    /**
     * Reply frame: two fixed leading bytes, then a status byte of 0x00 for true and 0x01 for
     * false, then the XOR of those three as a checksum; for example, true gives B4 04 00 B0.
     */
    private void sendAck(boolean status, byte[] data) {
        LogUtils2.d(TAG, "写入回传信息：测量信息-" + status);
        // APP响应测量信息要求
        byte[] writeBytes = new byte[4];
        writeBytes[0] = (byte) 0xB4;
        writeBytes[1] = (byte) 0x04;
        writeBytes[2] = (byte) ((status) ? 0x00 : 0x01);
        writeBytes[3] = (byte) (writeBytes[0] ^ writeBytes[1] ^ writeBytes[2]);


        // The measurement frame travels with the task so it can be decoded after the reply write.
        // Stop or cancel within the 500 ms therefore drops both the reply and the decode.
        retryHandler.postDelayed(new DelayedWriteTask(this, writeBytes, data), 500);

    }

    /**
     * Holds the owner, the reply bytes and the pending frame. run only writes the reply, and the
     * decode happens from the write callback.
     */
    static class DelayedWriteTask implements Runnable {
        final ScaleM2Device owner;
        final byte[] writeBytes;
        final byte[] data;

        DelayedWriteTask(ScaleM2Device owner, byte[] writeBytes, byte[] data) {
            this.owner = owner;
            this.writeBytes = writeBytes;
            this.data = data;
        }

        @Override
        public void run() {
            BleManager.getInstance().write(owner.device, BleUuids.M2_SERVICE_UUID, BleUuids.M2_WRITE_UUID, writeBytes, new DelayedWriteCallback(this));
        }


        /**
         * Success and failure both decode the frame, so a lost reply still produces a result. Both
         * return early once the owner is stopped.
         */
        static class DelayedWriteCallback extends BleWriteCallback {
            final DelayedWriteTask task;

            DelayedWriteCallback(DelayedWriteTask task) {
                this.task = task;
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (task.owner.stopped) {
                    return;
                }
                LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
                task.owner.parseMeasurement(task.data);

            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (task.owner.stopped) {
                    return;
                }
                LogUtils2.d(TAG, "onWriteFailure  " + exception.toString());
                task.owner.parseMeasurement(task.data);
            }


        }

    }


    /**
     * Builds two 16-bit values, high byte first: weight from bytes 2 and 3 in tenths, and
     * resistance from bytes 8 and 9. For example, bytes 02 58 give 2<<8 | 88 = 600, which is 60.0.
     */
    private void parseMeasurement(byte[] data) {
        // Cleared first, so the next 0xA4 frame can be acknowledged even when this decode ends in
        // a warning.
        handshakeDone = false;
        byte[] b1 = new byte[1];
        System.arraycopy(data, 2, b1, 0, b1.length);
        byte[] b2 = new byte[1];
        System.arraycopy(data, 3, b2, 0, b2.length);
        float weight = (ByteUtils.bytesToInt(b1) << 8 | ByteUtils.bytesToInt(b2)) / 10.0f;

        byte[] b3 = new byte[1];
        System.arraycopy(data, 8, b3, 0, b3.length);
        byte[] b4 = new byte[1];
        System.arraycopy(data, 9, b4, 0, b4.length);
        float resistance = (ByteUtils.bytesToInt(b3) << 8 | ByteUtils.bytesToInt(b4));


        LogUtils2.d(TAG, "读特征值数据成功 data=" + HexUtil.formatHexString(data) + "\n,weight=" + weight + ",阻抗值=" + resistance);
        EvaluationResultBean data1 = new EvaluationResultBean();
        data1.setWeight(weight);
        data1.setResistance(resistance);
        // Result code 10 is sent only for a resistance strictly between 0 and 65535; a reading of
        // 0 or of FF FF becomes a warning instead.
        if (resistance > 0 && resistance < 65535) {
            if (callback != null) {
                callback.onResult(10, data1);
            }
        } else {
            if (callback != null) {
                callback.onWarning("M2ScaleXH resistance <=0");
            }
        }
    }


    /**
     * Same frame layout as sendUserCommand, but with a fixed 0xA3 first byte. If the write fails
     * while the device is still connected, it falls back to sending the 0xA1 command.
     */
    private void sendUserInfo() {
        byte[] writeBytes = {(byte) 0xA3, (byte) 0x06, (byte) 0xAA, (byte) 0x1D, (byte) 0x01, (byte) 0x11};
        if (user.getSex() == 0) {
            writeBytes[4] = (byte) (1);
        } else {
            writeBytes[4] = (byte) (0x00);
        }
        // 年龄
        writeBytes[3] = Integer.valueOf(user.getAge()).byteValue();
        // 身高
        writeBytes[2] = Integer.valueOf(user.getHeight()).byteValue();
        writeBytes[5] = (byte) (writeBytes[1] ^ writeBytes[2] ^ writeBytes[3] ^ writeBytes[4] ^ 0xA3);


        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device, BleUuids.M2_SERVICE_UUID, BleUuids.M2_WRITE_UUID, writeBytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                        LogUtils2.d(TAG, "onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
                        if (device != null && BleManager.getInstance().isConnected(device)) {
                            sendUserCommand(0xa1);
                        } else {
                            if (callback != null) {
                                callback.onError("M2ScaleXH onWriteFailure  " + exception.toString());

                            }
                        }
                    }

                });
            }
        }, 500);

    }


    /**
     * Recomputes the checksum of the template frame, 06^A1^AA^1D^01 = 11, which matches its last
     * byte, and prints the frame.
     */
    public static void main(String[] args) {
        byte[] writeBytesCheck = {(byte) 0xA1, (byte) 0x06, (byte) 0xAA, (byte) 0x1D, (byte) 0x01, (byte) 0x11};
        writeBytesCheck[5] = (byte) (writeBytesCheck[1] ^ 0xA1 ^ writeBytesCheck[2] ^ writeBytesCheck[3] ^ writeBytesCheck[4]);
        System.out.print(HexUtil.formatHexString(writeBytesCheck) + ",0x11=" + 17);
    }

    /**
     * Frame layout: command, 0x06, height, age, a sex flag (1 when getSex() is 0, else 0), then
     * the XOR of the other five bytes. byteValue keeps only the low eight bits, so a value of 300
     * is sent as 44. For example, 175 cm, age 30 and sex 0 give A1 06 AF 1E 01 17.
     */
    private void sendUserCommand(int command) {
        byte[] writeBytes = {(byte) command, (byte) 0x06, (byte) 0xAA, (byte) 0x1D, (byte) 0x01, (byte) 0x11};
        if (user.getSex() == 0) {
            writeBytes[4] = (byte) (1);
        } else {
            writeBytes[4] = (byte) (0x00);
        }
        // 年龄
        writeBytes[3] = Integer.valueOf(user.getAge()).byteValue();
        // 身高
        writeBytes[2] = Integer.valueOf(user.getHeight()).byteValue();
        writeBytes[5] = (byte) (writeBytes[1] ^ writeBytes[2] ^ writeBytes[3] ^ writeBytes[4] ^ command);
        LogUtils2.d(TAG, "写入用户信息 :" + user.toString() + " : " + HexUtil.formatHexString(writeBytes));


        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The shared writeCallback calls this method again on failure, so each failed
                // write schedules a fresh 500 ms resend of the whole command.
                BleManager.getInstance().write(device, BleUuids.M2_SERVICE_UUID, BleUuids.M2_WRITE_UUID, writeBytes, writeCallback);

            }
        }, 500);

    }

    BleNotifyCallback notifyCallback = new BleNotifyCallback() {

        @Override
        public void onCharacteristicChanged(final byte[] data) {
            String resultStr = HexUtil.formatHexString(data);
            LogUtils2.d(TAG, " onCharacteristicChanged " + resultStr);
            // Only the first byte, reduced to two uppercase hex characters (for example "A4"),
            // selects the branches below.
            resultStr = resultStr.substring(0, 2).toUpperCase();

            // An 0xA4 frame must be longer than 16 bytes and arrive while none is pending. It is
            // acknowledged with status true and handed to sendAck, which decodes it after the
            // reply write.
            if (!handshakeDone && resultStr.equals("A4") && data.length > 16) {
                byte[] a1 = new byte[1];
                System.arraycopy(data, 4, a1, 0, a1.length);
                byte[] a2 = new byte[1];
                System.arraycopy(data, 5, a2, 0, a2.length);

                handshakeDone = true;
                sendAck(true, data);


            }
            if (resultStr.equals("B1")) {
                LogUtils2.d(TAG, "APP下发用户参数成功命令成功 " + (data[2] == 0));
                // A nonzero status at index 2 warns about the user parameters and sets
                // handshakeDone, so 0xA4 frames are ignored until a decode clears it.
                if (data[2] != 0) {
                    handshakeDone = true;
                    if (callback != null) {
                        callback.onWarning("用户参数错误");
                    }
                }

            }
            // B2 and B3 replies are only logged and change no state.
            if (resultStr.equals("B2")) {
                LogUtils2.d(TAG, "读取用户参数命令成功 " + HexUtil.formatHexString(data) + "，身高=" + data[2] + ",age=" + data[3] + ",性别=" + data[4]);
            }
            if (resultStr.equals("B3")) {
                LogUtils2.d(TAG, "重新计算用户测量数据命令 " + (data[2] == 0));

            }

        }

        @Override
        public void onNotifySuccess() {
            if (stopped) {
                return;
            }
            // State values set in this class: 0 after init, 1 on notify failure, 2 on notify
            // success, 4 on write failure and 5 on write success.
            state = 2;
            LogUtils2.d(TAG, " onNotifySuccess");

        }

        @Override
        public void onNotifyFailure(BleException exception) {
            if (stopped) {
                return;
            }
            state = 1;
            String msg = " onNotifyFailure " + exception.toString();
            notifyFailCount++;
            // After more than five failures the driver only warns and stops retrying. Below that,
            // while connected and under maxNotifyRetries, it schedules a single startNotify 500 ms
            // later; otherwise it reports an error.
            if (notifyFailCount > 5) {
                if (callback != null) {
                    callback.onWarning("notify不支持，需要扣电池");
                }
                return;
            }
            if (device != null && BleManager.getInstance().isConnected(device) && notifyFailCount < maxNotifyRetries) {
                LogUtils2.e(TAG, msg + " ----> 重试");
                retryHandler.removeMessages(RETRY_MESSAGE);
                retryHandler.sendEmptyMessageDelayed(RETRY_MESSAGE, 500);
            } else {
                LogUtils2.e(TAG, msg + " ----> error");

                if (callback != null) {
                    callback.onError("M2ScaleXH onNotifyFailure=" + exception.getDescription());
                }
            }

        }
    };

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
            // Recovers by resending the whole 0xA1 command through sendUserCommand. writeFailCount
            // is reset in init, so the failures are counted across the whole measurement.
            if (device != null && BleManager.getInstance().isConnected(device) && writeFailCount < maxWriteRetries) {
                sendUserCommand(0xa1);
            } else {
                if (callback != null) {
                    callback.onError("M2ScaleXH onWriteFailure  " + exception.toString());
                }
            }
        }
    };
}
