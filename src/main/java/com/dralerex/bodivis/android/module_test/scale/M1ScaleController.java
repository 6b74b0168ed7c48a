/*
 * Drives a body-fat scale over BLE through one shared instance. init resets the retry counters and
 * the handshake flag, subscribes to the notify characteristic and, 500 ms later, writes a 6-byte
 * 0xA1 user packet holding height, age, a sex flag and an XOR checksum. Incoming notifications are
 * sorted by their first byte: an A4 frame triggers a one-time B4 acknowledgement, B1 reports
 * whether the user packet was accepted, and B2/B3 are only logged. handleFeatureData turns a frame
 * into weight and resistance for the callback. Failed subscriptions and writes are retried through
 * a main-looper handler, whose pending work stop and cancel clear.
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
 * 体脂秤M1
 */

public class M1ScaleController extends ScaleTask {


    private static final String TAG = "M1ScaleXH";
    /**
     * Created eagerly and shared by every caller, so the handshake flag and failure counters carry
     * over between measurements until init resets them.
     */
    private static final M1ScaleController INSTANCE = new M1ScaleController();
    //超时重试
    private int NOTIFY_RETRY_WHAT=10010;
    /**
     * Set when an A4 frame has been acknowledged, so later A4 frames get no second B4;
     * handleFeatureData clears it, and a rejected B1 reply also sets it, which suppresses the
     * acknowledgement.
     */
    private boolean handshakeDone;
    private M1ScaleController() {
    }

    private void startNotify() {
        BleManager.getInstance().notify(device, BleUuids.SERVICE_UUID, BleUuids.NOTIFY_UUID, notifyCallback);
    }
    /**
     * Runs on the main looper, so retries and delayed writes execute on the UI thread regardless
     * of which thread the BLE callback used.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==NOTIFY_RETRY_WHAT){
                M1ScaleController.this.startNotify();
            }
        }

    };

    BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            if (stopped) return;
            state = 1;
            String msg=" onNotifyFailure " + exception.toString();
            notifyFailCount++;
            // Checked before the retry limit, so from the sixth failure on, only a warning is sent
            // and no error or retry follows.
            if (notifyFailCount > 5) {
                //多次重试失败，关闭还是报错
                if (callback != null)
                    callback.onWarning("notify不支持，需要扣电池");

                return;
            }
            // A retry needs a known, still-connected device and fewer failures than
            // maxNotifyRetries; otherwise the failure goes to the callback as an error.
            if (device!=null&& BleManager.getInstance().isConnected(device)&&notifyFailCount<maxNotifyRetries){
                LogUtils2.e(TAG,msg+" ----> 重试");
                handler.removeMessages(NOTIFY_RETRY_WHAT);
                handler.sendEmptyMessageDelayed(NOTIFY_RETRY_WHAT,500);
            }else {
                LogUtils2.e(TAG,msg+" ----> error");
                if (callback != null)
                    callback.onError( "M1ScaleXH onNotifyFailure=" + exception.getDescription());
            }
        }

        @Override
        public void onNotifySuccess() {
            if (stopped) return;
            state = 2;
            LogUtils2.d(TAG, " onNotifySuccess");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            String tmp = HexUtil.formatHexString(data);
            LogUtils2.d(TAG, " onCharacteristicChanged " + tmp);
            // The first hex pair of the frame is the command byte; uppercasing lets it match the
            // constants below whatever case the formatter produces.
            String type = tmp.substring(0, 2).toUpperCase();
            // Only frames longer than 16 bytes count, and only while no acknowledgement has been
            // sent since the last reset.
            if (!handshakeDone && type.equals("A4") && data.length > 16) {
                byte[] low = new byte[1];
                System.arraycopy(data, 4, low, 0, low.length);
                byte[] height = new byte[1];
                System.arraycopy(data, 5, height, 0, height.length);
                handshakeDone = true;
                sendResultAck(true, data);
            }
            //app user info cmd back
            if (type.equals("B1")) {
                LogUtils2.d(TAG, "APP下发用户参数成功命令成功 " + (data[2] == 0));
                // A nonzero status byte at index 2 means the scale rejected the user parameters.
                if (data[2] != 0) {
                    handshakeDone=true;
                    if (callback != null)
                        callback.onWarning("用户参数错误");
                }
            }
            if (type.equals("B2")) {
                LogUtils2.d(TAG, "读取用户参数命令成功 " + HexUtil.formatHexString(data) +
                        "，身高=" + data[2] +
                        ",age=" + data[3] +
                        ",性别=" + data[4]);
            }
            if (type.equals("B3")) {
                LogUtils2.d(TAG, "重新计算用户测量数据命令 " + (data[2] == 0));
            }
        }
    };

    public static M1ScaleController getInstance() {
        return INSTANCE;
    }

    @Override
    public void stop() {
        super.stop();
        // Drops queued notify retries and delayed writes so nothing reaches the device after
        // stopping.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(device, BleUuids.NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(device, BleUuids.WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Unlike stop, this leaves the notify and write callbacks registered and only clears the
        // handler's queue.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(BleDevice d, User u, MeasureCallback callback) {
        super.init(d, u, callback);
        notifyFailCount =  0;
        writeFailCount = 0;
        handshakeDone = false;
        startNotify();
        writeUserCommand(0xA1);
        // Set after both steps are scheduled; the write result arrives no sooner than 500 ms
        // later, so its state value replaces this one.
        state = 0;
    }

    private void sendResultAck(boolean result, byte[] data) {
        LogUtils2.d(TAG, "写入回传信息：测量信息-" + result);
        final byte[] cmds = new byte[4];
        cmds[0] = (byte) 0xB4;
        cmds[1] = (byte) 0x04;
        cmds[2] = (byte) (result ? 0 : 1);
        // XOR of the first three bytes; for result true, 0xB4 ^ 0x04 ^ 0x00 gives 0xB0.
        cmds[3] = (byte) (cmds[0] ^ cmds[1] ^ cmds[2]);
        // The raw A4 frame goes along with the ack, and the task runs 500 ms later on the main
        // looper.
        handler.postDelayed(new DelayedWriteTaskXH(this, cmds, data), 500L);
    }

    /**
     * Resets the handshake flag first, so the next A4 frame is acknowledged again.
     */
    void handleFeatureData(byte[] data) {
        handshakeDone = false;
        byte[] low = new byte[1];
        System.arraycopy(data, 2, low, 0, low.length);
        byte[] height = new byte[1];
        System.arraycopy(data, 3, height, 0, height.length);
        // Bytes 2 and 3 form a big-endian tenths-of-a-kilo value: bytes worth 2 and 188 give 2 <<
        // 8 | 188 = 700, so the weight is 70.0.
        float weight = (ByteUtils.bytesToInt(low) << 8 | ByteUtils.bytesToInt(height)) / 10.0f;
        byte[] low_res = new byte[1];
        System.arraycopy(data, 8, low_res, 0, low_res.length);
        byte[] height_res = new byte[1];
        System.arraycopy(data, 9, height_res, 0, height_res.length);
        // Bytes 8 and 9 combine the same way but are not scaled.
        float resistance = ByteUtils.bytesToInt(low_res) << 8 | ByteUtils.bytesToInt(height_res);
        LogUtils2.d(TAG, "读特征值数据成功 data=" + HexUtil.formatHexString(data)+"\n" +
                ",weight=" + weight +
                ",阻抗值=" + resistance);
        EvaluationResultBean rndata = new EvaluationResultBean();
        rndata.setWeight(weight);
        rndata.setResistance(resistance);
        // Zero and 65535, the largest two-byte value, are treated as no valid reading and reported
        // as a warning, not a result.
        if (resistance > 0 && resistance < 65535) {
            if (callback != null)
                callback.onResult(9, rndata);
        } else {
            if (callback != null)
                callback.onWarning("M1ScaleXH resistance :" + resistance);
        }
    }

    BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            if (stopped) return;
            LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
            state = 5;
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if (stopped) return;
            state = 4;
            LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
            writeFailCount++;
            // Each failure resends the same 0xA1 user packet while the device is still connected,
            // up to maxWriteRetries attempts.
            if (device!=null&& BleManager.getInstance().isConnected(device)&&writeFailCount<maxWriteRetries) {
                writeUserCommand(0xA1);
                return;
            }
            if (callback != null)
                callback.onError("M1ScaleXH onWriteFailure  " + exception.toString());
        }
    };

    /**
     * Builds the same layout as writeUserCommand under command 0xA3 and writes it with its own
     * callback, which has no retry cap.
     */
    private void sendUserInfo() {
        final byte[] cmds = new byte[6];
        cmds[0] = (byte) 0xA3;
        cmds[1] = (byte) 0x06;
        cmds[2] = (byte) 170;
        cmds[3] = (byte) 29;
        if (user.getSex() == 0) cmds[4] = 1;
        else cmds[4] = 0;
        // The placeholder age and height above are always overwritten here; byteValue keeps only
        // the low 8 bits.
        cmds[3] = (Integer.valueOf(user.getAge())).byteValue();
        cmds[2] = (Integer.valueOf(user.getHeight())).byteValue();
        int a = cmds[1] ^ cmds[2];
        int b = cmds[3] ^ a;
        int c = cmds[4] ^ b;
        // Checksum over all five bytes; sign extension of negative bytes only touches the upper
        // bits, which the byte cast drops.
        cmds[5] = (byte) (0xA3 ^ c);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, cmds, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int i1, int i2, byte[] justWrite) {
                        LogUtils2.d(TAG, "onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
                        // A failed 0xA3 write falls back to resending the 0xA1 packet through the
                        // shared writeCallback while still connected.
                        if (device!=null&& BleManager.getInstance().isConnected(device)) {
                            writeUserCommand(0xA1);
                            return;
                        }
                        if (callback != null)
                            callback.onError( "M1ScaleXH onWriteFailure  " + exception.toString());
                    }
                });

            }
        }, 500);
    }

    /**
     * 做个个人信息下发的命令
     */
    public static void printSampleCommand(String[] args) {
        byte[] cmds = new byte[6];
        cmds[0] = (byte) 0xA1;
        cmds[1] = (byte) 0x06;
        cmds[2] = (byte) 170;
        cmds[3] = (byte) 29;
        int sex = 0;
        if (sex == 0) cmds[4] = 1;
        else cmds[4] = 0;
        int mAge = 29;
        cmds[3] = (Integer.valueOf(mAge)).byteValue();
        int mHeight = 170;
        cmds[2] = (Integer.valueOf(mHeight)).byteValue();
        int a = cmds[1] ^ cmds[2];
        int b = cmds[3] ^ a;
        int c = cmds[4] ^ b;
        // For height 170, age 29 and sex flag 1: 0x06 ^ 0xAA = 0xAC, ^ 0x1D = 0xB1, ^ 0x01 = 0xB0,
        // and ^ 0xA1 = 0x11, the value the print shows beside the packet.
        cmds[5] = (byte) (0xA1 ^ c);
        System.out.print(HexUtil.formatHexString(cmds) + ",0x11=" + 0x11);
    }

    private void writeUserCommand(int type) {
        final byte[] cmds = new byte[6];
        // The packet is [type, length 6, height, age, sex flag, checksum]; the sex flag is 1 when
        // getSex returns 0 and 0 otherwise.
        cmds[0] = (byte) type;
        cmds[1] = (byte) 0x06;
        cmds[2] = (byte) 170;
        cmds[3] = (byte) 29;
        if (user.getSex() == 0) cmds[4] = 1;
        else cmds[4] = 0;
        cmds[3] = (Integer.valueOf(user.getAge())).byteValue();
        cmds[2] = (Integer.valueOf(user.getHeight())).byteValue();
        // XORs length, height, age and sex flag; the command byte is folded in last so the same
        // code serves any type.
        int a = cmds[1] ^ cmds[2];
        int b = cmds[3] ^ a;
        int c = cmds[4] ^ b;
        cmds[5] = (byte) ((type) ^ c);
        LogUtils2.d(TAG, "写入用户信息 :" + user.toString() + " : " + HexUtil.formatHexString(cmds));
        // The 500 ms delay gives the notify subscription started just before it time to complete
        // before the first write.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device, BleUuids.SERVICE_UUID, BleUuids.WRITE_UUID, cmds, writeCallback);
            }
        }, 500L);
    }
}
