/*
 * Drives a measurement on the M1 Pro scale through one shared instance. init resets the failure
 * counters and awaitingFeature, subscribes to notifications and queues the user command (0xA1) for
 * 500 ms later. Write failures resend that command while the device stays connected. A notified A4
 * packet longer than 16 bytes is answered with a B4 acknowledgement, written by a CommandSender
 * that also carries the packet. parseFeature decodes weight and resistance from a packet and
 * reports them. All delayed work runs on one main-thread handler, so stop and cancel drop any
 * pending retry, user command or acknowledgement.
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

public class M1ProScaleXH extends ScaleTask {


    /**
     * Single shared instance; the private constructor keeps every caller on it, so counters, flag
     * and handler carry over between measurements except where init resets them.
     */
    private static final M1ProScaleXH INSTANCE = new M1ProScaleXH();

    private M1ProScaleXH() {
    }

    public static M1ProScaleXH getInstance() {
        return INSTANCE;
    }

    private static final String TAG = "M1ProScaleXH";

    /**
     * Message code for a delayed notify retry; handleMessage re-runs enableNotify when a message
     * with this code arrives.
     */
    private int retryMessage = 10010;
    /**
     * Set while an acknowledged A4 packet waits for its parse, or after a non-zero B1 status.
     */
    private boolean awaitingFeature;

    /**
     * Main-looper handler used for every delay in this class, so clearing it in stop or cancel
     * removes all pending work at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == retryMessage) {
                enableNotify();
            }
        }
    };

    BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            if (stopped) {
                return;
            }
            state = 1;
            // 开启notify失败
            String msg = " onNotifyFailure " + exception.toString();
            notifyFailCount++;
            // Past five failures the task gives up with a warning and schedules no further retry.
            if (notifyFailCount > 5) {
                //失败超过5次，判断为设备不支持notify 请扣电池
                if (callback != null) {
                    callback.onWarning("notify不支持，需要扣电池");
                }
                return;
            }
            // A retry needs a non-null device that is connected and a count below
            // maxNotifyRetries. Otherwise the failure is reported as an error.
            if (device != null && BleManager.getInstance().isConnected(device) && notifyFailCount < maxNotifyRetries) {
                LogUtils2.e(TAG, msg + " ----> 重试");
                // Removing queued retry messages first leaves at most one retry pending, 500 ms
                // out.
                handler.removeMessages(retryMessage);
                handler.sendEmptyMessageDelayed(retryMessage, 500);
            } else {
                LogUtils2.e(TAG, msg + " ----> error");
                if (callback != null) {
                    callback.onError("M1ProScaleXH onNotifyFailure=" + exception.getDescription());
                }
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
            String dataHex = HexUtil.formatHexString(data);
            LogUtils2.d(TAG, " onCharacteristicChanged " + dataHex);

            // The packet type is the first byte as two hex digits; uppercasing makes the
            // comparison independent of the hex case.
            String hex = dataHex.substring(0, 2).toUpperCase();
            // An A4 packet is acted on only when it is longer than 16 bytes and no earlier one is
            // waiting. Setting awaitingFeature before the ack makes repeats fall through until
            // parseFeature clears the flag.
            if (!awaitingFeature && (hex.equals("A4") && data.length > 16)) {
                byte[] Module = new byte[1];
                System.arraycopy(data, 4, Module, 0, Module.length);

                byte[] SIN = new byte[1];
                System.arraycopy(data, 5, SIN, 0, SIN.length);
                //回应APP收到包
                awaitingFeature = true;
                sendAck(true, data);
            }
            //接收指令是否成功 返回
            if (hex.equals("B1")) {
                LogUtils2.d(TAG, "APP下发用户参数成功命令成功 " + (data[2] == 0x00));
                // A non-zero status byte at index 2 means the user parameters were rejected;
                // setting awaitingFeature then also blocks A4 handling until parseFeature or init
                // clears it.
                if (data[2] != 0x00) {
                    awaitingFeature = true;
                    if (callback != null) {
                        callback.onWarning("用户参数错误");
                    }
                }
            }
            if (hex.equals("B2")) {
                // Fields are logged as signed Java bytes, so a height above 127, such as 170 sent
                // as 0xAA, prints as -86.
                LogUtils2.d(TAG, "读取用户参数命令成功 " + HexUtil.formatHexString(data) + "，身高=" + data[2] + ",age=" + data[3] + ",性别=" + data[4]);
            }
            if (hex.equals("B3")) {
                LogUtils2.d(TAG, "重新计算用户测量数据命令 " + (data[2] == 0x00));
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
            // 写入用户信息失败
            LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
            // Each failure resends the whole user command after another 500 ms while connected and
            // writeFailCount stays below maxWriteRetries; otherwise the error reaches the
            // callback.
            writeFailCount++;
            if (device != null && BleManager.getInstance().isConnected(device) && writeFailCount < maxWriteRetries) {
                sendUserCommand(0xa1);
            } else {
                if (callback != null) {
                    callback.onError("M1ProScaleXH onWriteFailure  " + exception.toString());
                }
            }
        }
    };

    private void enableNotify() {
        // Subscribes to the M1 Pro notify characteristic; packets arrive in notifyCallback, and a
        // failure there re-enters this method through the retry message.
        BleManager.getInstance().notify(device,
                BleUuids.M1_PRO_SERVICE_UUID,
                BleUuids.M1_PRO_NOTIFY_UUID, notifyCallback);
    }

    private void sendUserParams() {
        // Same six-byte layout as sendUserCommand but with command byte 0xA3: command, 0x06,
        // height, age, sex flag, checksum.
        byte[] commend = new byte[]{(byte) 0xA3, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        if (user.getSex() == 0) {
            commend[4] = (byte) 0x01;
        } else {
            commend[4] = (byte) 0x00;
        }
        commend[3] = Integer.valueOf(user.getAge()).byteValue();
        commend[2] = Integer.valueOf(user.getHeight()).byteValue();
        // XOR with the literal 0xA3 equals XOR with commend[0], so the checksum covers bytes 0 to
        // 4 as in sendUserCommand.
        commend[5] = (byte) (commend[1] ^ commend[2] ^ commend[3] ^ commend[4] ^ 0xA3);
        byte[] finalCommend = commend;
        // The write is delayed 500 ms; a failed write while connected falls back to
        // sendUserCommand(0xa1) rather than repeating this packet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                        BleUuids.M1_PRO_SERVICE_UUID,
                        BleUuids.M1_PRO_WRITE_UUID, finalCommend, new BleWriteCallback() {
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
                                        callback.onError("M1ProScaleXH onWriteFailure  " + exception.toString());
                                    }
                                }
                            }
                        });
            }
        }, 500);
    }

    @Override
    public void stop() {
        super.stop();
        // Drops pending notify retries, delayed user commands and acknowledgements before the BLE
        // callbacks are detached.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.M1_PRO_NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.M1_PRO_WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only queued handler work is dropped here; the notify and write callbacks stay
        // registered.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(BleDevice device, User user, MeasureCallback callback) {
        super.init(device, user, callback);
        //重置失败的次数
        notifyFailCount = 0;
        writeFailCount = 0;
        // Clearing the flag lets the first A4 packet of the new measurement be acknowledged.
        awaitingFeature = false;
        //开启notify监听
        enableNotify();
        // The user command is only queued here; its write starts 500 ms later on the handler.
        sendUserCommand(0xa1);
        //重置完成的标识
        state = 0;
    }

    private void sendAck(boolean success, byte[] data) {
        LogUtils2.d(TAG, "写入回传信息：测量信息-" + success);
        // The acknowledgement is B4, 04, a status byte (00 on success, 01 on failure) and the XOR
        // of the first three: B4^04^00 = B0 on success, B1 on failure.
        byte[] command = new byte[4];
        command[0] = (byte) 0xB4;
        command[1] = (byte) 0x04;
        command[2] = (byte) (success ? 0x00 : 0x01);
        command[3] = (byte) (command[0] ^ command[1] ^ command[2]);
        // The received packet is handed to the CommandSender along with the ack; the write itself
        // starts 500 ms later.
        handler.postDelayed(new CommandSender(this, command, data), 500);
    }

    void parseFeature(byte[] data) {
        // Clearing the flag first re-opens A4 handling in onCharacteristicChanged whatever the
        // outcome below.
        awaitingFeature = false;
        byte[] resistance255 = new byte[1];
        System.arraycopy(data, 2, resistance255, 0, resistance255.length);
        byte[] resistance75 = new byte[1];
        System.arraycopy(data, 3, resistance75, 0, resistance75.length);
        // Weight is bytes 2 and 3 as an unsigned big-endian value in tenths: 0x02 0xBC gives 700,
        // so 70.0.
        float weight = (ByteUtils.toUnsignedInt(resistance255) << 8 | ByteUtils.toUnsignedInt(resistance75)) / 10.0F;


        byte[] pesistance5 = new byte[1];
        System.arraycopy(data, 8, pesistance5, 0, pesistance5.length);
        byte[] pesistance = new byte[1];
        System.arraycopy(data, 9, pesistance, 0, pesistance.length);
        // Resistance is bytes 8 and 9, unsigned big-endian, so it ranges from 0 to 65535; the
        // packet needs at least ten bytes.
        float pesistanceFloat = ByteUtils.toUnsignedInt(pesistance5) << 8 | ByteUtils.toUnsignedInt(pesistance);
        LogUtils2.d(TAG, "读特征值数据成功 data=" + HexUtil.formatHexString(data) + "\n,weight=" + weight + ",阻抗值=" + pesistanceFloat);
        EvaluationResultBean bean = new EvaluationResultBean();
        bean.setWeight(weight);
        bean.setResistance(pesistanceFloat);
        // Both ends are excluded: 0 and 65535 (0xFFFF) yield a warning instead of a result; a
        // valid value is reported with type 11.
        if (pesistanceFloat > 0 && pesistanceFloat < 65535) {
            if (callback != null) {
                callback.onResult(11, bean);
            }
        } else {
            if (callback != null) {
                callback.onWarning("M2ScaleXH resistance <=0");
            }
        }
    }

    public static void main(String[] args) {
        byte[] data = new byte[]{(byte) 0xA1, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        // Prints the 0xA1 template with its XOR checksum over bytes 0 to 4, the same rule
        // sendUserCommand applies.
        data[5] = (byte) (data[0] ^ data[1] ^ data[2] ^ data[3] ^ data[4]);
        System.out.print(HexUtil.formatHexString(data) + ",0x11=" + 0x11);
    }

    private void sendUserCommand(int orderNum) {
        // Layout is command byte, 0x06, height, age, sex flag, then the XOR of bytes 0 to 4;
        // orderNum replaces the command byte.
        byte[] commend = new byte[]{(byte) 0xA1, 0x06, (byte) 0xAA, 0x1D, 0x01, 0x11};
        commend[0] = (byte) orderNum;
        // Sex 0 is sent as 0x01 and any other value as 0x00.
        if (user.getSex() == 0) {
            commend[4] = (byte) 0x01;
        } else {
            commend[4] = (byte) 0x00;
        }
        // byteValue keeps only the low eight bits, so a height of 300 is sent as 0x2C.
        commend[3] = Integer.valueOf(user.getAge()).byteValue();
        commend[2] = Integer.valueOf(user.getHeight()).byteValue();
        // Example: command A1, height 170 (AA), age 30 (1E) and sex 0 give A1 06 AA 1E 01, with
        // checksum A1^06^AA^1E^01 = 12.
        commend[5] = (byte) (commend[0] ^ commend[1] ^ commend[2] ^ commend[3] ^ commend[4]);
        LogUtils2.d("M1ProScaleXH", "写入用户信息 :" + user.toString() + " : " + HexUtil.formatHexString(commend));
        byte[] finalCommend = commend;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every write, including the resends from writeCallback, reports to writeCallback,
                // which counts failures against maxWriteRetries.
                BleManager.getInstance().write(device,
                        BleUuids.M1_PRO_SERVICE_UUID,
                        BleUuids.M1_PRO_WRITE_UUID, finalCommend, writeCallback);
            }
        }, 500);
    }

}
