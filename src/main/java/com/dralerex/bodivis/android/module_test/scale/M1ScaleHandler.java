/*
 * Drives one body-composition scale session over BLE through a single shared instance: init resets
 * the session counters, subscribes to notifications and, after a 500 ms delay, writes a
 * user-parameter frame (height, age, sex, XOR checksum). Incoming notification frames are
 * dispatched on their first byte. An A4 measurement frame is range-checked on one weight field and
 * answered with a B4 acknowledgement after 500 ms; once that write finishes, either way, the frame
 * is decoded into an EvaluationResultBean for the callback. Notify and write failures are retried
 * through delayed posts or resends while the device stays connected. All delayed work runs on a
 * main-looper Handler, which stop and cancel clear.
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

public class M1ScaleHandler extends ScaleTask {
    /**
     * Created eagerly and reused across sessions, so init must reset measurementParsed and the
     * failure counters before each run.
     */
    private static final M1ScaleHandler INSTANCE=new M1ScaleHandler();
    /**
     * Gate for A4 frames: it is set true when one is taken, or when a B1 reply reports a parameter
     * error. It is cleared only in parseMeasurement or init, so repeated A4 notifications are
     * ignored meanwhile.
     */
    private boolean measurementParsed;
    private static final String TAG="M1NewHTScale";
    /**
     * Message code for the delayed notification retry; it lets onNotifyFailure drop an already
     * queued retry before queuing a new one.
     */
    private int notifyRetryWhat=10010;
    /**
     * Runs on the main looper and handles the retry message. It also executes every postDelayed
     * write in this class, so removeCallbacksAndMessages(null) cancels both kinds of pending work.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==notifyRetryWhat){
                enableNotifications();
            }
        }
    };
    private M1ScaleHandler() {
    }


    public static M1ScaleHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to the notify characteristic; results arrive in notifyCallback, which may call
     * this again through the retry message.
     */
    private void enableNotifications() {
        BleManager.getInstance().notify(device, BleUuids.SERVICE_UUID,
              BleUuids.NOTIFY_UUID, notifyCallback);
    }
    BleNotifyCallback notifyCallback=new BleNotifyCallback() {
        @Override
        public void onNotifyFailure(BleException exception) {
            if(stopped)return;
            state=1;
            String description="M1NewHTScale onNotifyFailure " + exception.toString();
            // Order of handling: past five failures only a warning is raised, with no retry and no
            // error. Otherwise a retry is queued 500 ms later while the device is connected and
            // the count is below maxNotifyRetries. In every other case onError is reported.
            notifyFailCount++;
            if(notifyFailCount>5){
                if(callback!=null)callback.onWarning("notify不支持，需要扣电池");
                return;
            }
            if (device != null && BleManager.getInstance().isConnected(device)
                  && notifyFailCount<maxNotifyRetries) {
                LogUtils2.e(TAG,description+" ----> 重试");
                // Removing first keeps at most one retry message queued even when failures arrive
                // quickly.
                handler.removeMessages(notifyRetryWhat);
                handler.sendEmptyMessageDelayed(notifyRetryWhat,500L);
                return;
            }
            LogUtils2.e(TAG,description+" ----> error");
            if (callback != null)callback.onError("M1NewHTScale onNotifyFailure=" + exception.getDescription());
        }

        @Override
        public void onNotifySuccess() {
            if (stopped) return;
            // state 2 marks a working subscription; init sets 0, notify failure 1, write failure 4
            // and write success 5.
            state=2;
            LogUtils2.d(TAG," onNotifySuccess");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            String valueHex= HexUtil.formatHexString(data);
            LogUtils2.d(TAG," onCharacteristicChanged "+valueHex);
            // The first byte of the frame as two uppercase hex characters; it selects which branch
            // below handles the frame.
            String value=valueHex.substring(0,2).toUpperCase();
            // Only frames of at least 17 bytes are taken, because parseMeasurement later reads
            // index 16.
            if(!measurementParsed&&value.equals("A4")&&data.length>16){
                byte[] high = new byte[1];
                System.arraycopy(data, 4, high, 0, high.length);
                byte[] low = new byte[1];
                System.arraycopy(data, 5, low, 0, low.length);
                measurementParsed=true;
                // For the plausibility check, weight comes from bytes 4 and 5, high byte shifted
                // left 8 and OR'd with the low byte, in tenths. If bytesToInt yields 0x02 and
                // 0x58, the value is 0x0258 = 600, so 60.0.
                int highValue= ByteUtils.bytesToInt(high)<<8;
                int lowValue=ByteUtils.bytesToInt(low);
                float weight=(highValue|lowValue)/10f;
                // 6553.5 is 0xFFFF / 10, the all-ones reading; it and anything outside 3 to 90 get
                // a rejecting acknowledgement. Both branches still reach parseMeasurement once the
                // ack write completes.
                if(weight>90f||weight<3f||weight==6553.5f){
                    sendMeasurementAck(false,data);
                    return;
                }
                sendMeasurementAck(true,data);
            }
            if(value.equals("B1")){
                LogUtils2.d(TAG,"APP下发用户参数成功命令成功 "+(data[2]==0));
                // A nonzero status in byte 2 of the B1 reply to the user-parameter write sets the
                // gate, so A4 frames are no longer taken until it is cleared again.
                if(data[2]!=0){
                    measurementParsed=true;
                    if(callback!=null)callback.onWarning("用户参数错误");
                }
            }
            if(value.equals("B2")){
                // Bytes 2, 3 and 4 are logged as height, age and sex, the same layout
                // sendUserCommand writes.
                LogUtils2.d(TAG,"读取用户参数命令成功 "+ HexUtil.formatHexString(data)+"，身高="+data[2]+",age="+data[3]+",性别="+data[4]);
            }
            if(value.equals("B3")){
                LogUtils2.d(TAG,"重新计算用户测量数据命令 "+(data[2]==0));
            }
        }
    };

    /**
     * Builds the 4-byte B4 acknowledgement {0xb4, 0x04, status, checksum}, with status 0x00 for
     * accepted and 0x01 for rejected. It schedules the write 500 ms later together with the raw
     * frame to decode afterwards.
     */
    private void sendMeasurementAck(boolean accurate, byte[] data) {
        LogUtils2.d(TAG,"写入回传信息：测量信息-"+accurate);
        byte[] value=new byte[4];
        value[0]=(byte)0xb4;
        value[1]=0x04;
        value[2]=(byte)(accurate?0x00:0x01);
        // last byte is the XOR checksum of the first three
        byte xor=(byte)(value[0]^value[1]);
        value[3]=(byte)(value[2]^xor);

        handler.postDelayed(new DelayedWriteTask(this,value,data),500L);
    }
    /**
     * Carries the acknowledgement and the raw A4 frame to the delayed write; being static, it
     * reaches device and parseMeasurement only through owner.
     */
    static class DelayedWriteTask implements Runnable{
        final M1ScaleHandler owner;
        final byte[] ack;
        final byte[] raw;
        
        DelayedWriteTask(M1ScaleHandler owner, byte[] ack, byte[] raw) {
            this.owner = owner;
            this.ack = ack;
            this.raw = raw;
        }

        @Override
        public void run() {
            BleManager.getInstance().write(owner.device, BleUuids.SERVICE_UUID,
                  BleUuids.WRITE_UUID,
                  ack, new AckWriteCallback(this));
        }
        // the measurement is parsed whether or not the acknowledgement was written
        static class AckWriteCallback extends BleWriteCallback {
            /**
             * Link back to the task, so both outcomes decode task.raw on the same owner.
             */
            final DelayedWriteTask task;
            AckWriteCallback(DelayedWriteTask task){
                this.task=task;
            }
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // A stopped session drops the frame instead of delivering a result after stop.
                if (task.owner.stopped) return;
                LogUtils2.d(TAG, "onWriteSuccess " +  HexUtil.formatHexString(justWrite));
                task.owner.parseMeasurement(task.raw);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (task.owner.stopped) return;
                LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
                task.owner.parseMeasurement(task.raw);
            }
        }

    }

    /**
     * Decodes weight (bytes 2-3, tenths), water (bytes 6-7, tenths), resistance (bytes 8-9, whole
     * units) and visceral fat (byte 16). Frames shorter than 17 bytes are ignored. Clearing the
     * gate first lets the next A4 frame be taken.
     */
    private void parseMeasurement(byte[] data) {
        if(data.length>16){
            measurementParsed=false;
            byte[] weightHighByte=new byte[1];
            System.arraycopy(data,2,weightHighByte,0,weightHighByte.length);
            byte[] weightLowByte=new byte[1];
            System.arraycopy(data,3,weightLowByte,0,weightLowByte.length);
            float weight=(((ByteUtils.bytesToInt(weightHighByte)<<8)|ByteUtils.bytesToInt(weightLowByte)))/10f;

            byte[] rHighByte=new byte[1];
            System.arraycopy(data,8,rHighByte,0,rHighByte.length);
            byte[] rLowByte=new byte[1];
            System.arraycopy(data,9,rLowByte,0,rLowByte.length);
            float resistance=((ByteUtils.bytesToInt(rHighByte)<<8)|ByteUtils.bytesToInt(rLowByte));

            String sampleData=HexUtil.formatHexString(data);
            LogUtils2.d(TAG,"读特征值数据成功 data="+sampleData+"\n"+",weight="+weight+",阻抗值="+resistance);

            byte[] waterByte=new byte[1];
            System.arraycopy(data,6,waterByte,0,waterByte.length);
            byte[] waterLowByte=new byte[1];
            System.arraycopy(data,7,waterLowByte,0,waterLowByte.length);
            float water=(((ByteUtils.bytesToInt(waterByte)<<8)|ByteUtils.bytesToInt(waterLowByte)))/10f;

            byte[] visceralFatByte=new byte[1];
            System.arraycopy(data,16,visceralFatByte,0,visceralFatByte.length);
            float visceralFat=ByteUtils.bytesToInt(visceralFatByte);

            EvaluationResultBean result=new EvaluationResultBean();
            result.setWeight(weight);
            result.setResistance(resistance);
            result.setVisceralFatPercentage(visceralFat);
            result.setWaterPercentage(water);

            // Resistance must lie strictly between 0 and 65535 for onResult; 0 or 0xFFFF gives a
            // warning and no result.
            if(resistance>0&&resistance<65535){
                if(callback!=null)callback.onResult(8,result);
            }else{
                if(callback!=null)callback.onWarning("M1NewHTScale resistance :"+resistance);
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Drops pending notify retries and delayed writes before detaching the BLE callbacks, so
        // none of them fires against a finished session.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().removeNotifyCallback(this.device, BleUuids.NOTIFY_UUID);
        BleManager.getInstance().removeWriteCallback(this.device, BleUuids.WRITE_UUID);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only queued handler work is dropped here; unlike stop, the notify and write callbacks
        // stay registered.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Callback for the user-parameter frames sent by sendUserCommand.
     */
    BleWriteCallback writeCallback=new BleWriteCallback() {
        @Override
        public void onWriteFailure(BleException exception) {
            if (stopped) return;
            state = 4;
            LogUtils2.d(TAG, " onWriteFailure  " + exception.toString());
            // Each failure resends the 0xa1 frame, again after 500 ms, while the device is
            // connected and the count is under maxWriteRetries; otherwise the error goes to the
            // callback.
            writeFailCount++;
            if (device != null && BleManager.getInstance().isConnected(device)
                  && writeFailCount < maxWriteRetries) {
                sendUserCommand(0xa1);
            } else if (callback != null) {
                callback.onError(" onWriteFailure  " + exception.toString());
            }
        }

        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            if (stopped) return;
            LogUtils2.d(TAG, "onWriteSuccess " + HexUtil.formatHexString(justWrite));
            state = 5;
        }
    };

    @Override
    public void init(BleDevice mBleDevice, User mUser, MeasureCallback mCallback) {
        // Counters and the gate are reset here so an earlier session of the shared instance
        // neither cuts retries short nor blocks the first A4 frame.
        super.init(mBleDevice, mUser, mCallback);
        notifyFailCount = 0;
        writeFailCount = 0;
        measurementParsed=false;
        enableNotifications();
        sendUserCommand(0xa1);
        // state is set to 0 after both requests are issued; the user write itself only runs 500 ms
        // later.
        state = 0;
    }

    private void sendUserCommand(int commandCode) {
        // Template {code, 0x06, height, age, sex, checksum}; every byte except 0x06 is overwritten
        // below.
        byte[] data=new byte[]{(byte)0xa1,0x06,(byte)0xaa,0x1d,0x01,0x11};
        data[0]=(byte)commandCode;
        byte height;
        // Sex 0 is sent as 0x01, any other value as 0x00.
        if (user.getSex() == 0)
            data[4] = 0x01;
        else
            data[4] = 0x00;
        // The local is reused for age and then height; byteValue keeps only the low 8 bits, so a
        // height of 170 becomes 0xaa and 300 wraps to 44.
        height=Integer.valueOf(user.getAge()).byteValue();
        data[3]=height;
        height=Integer.valueOf(user.getHeight()).byteValue();
        data[2]=height;
        // last byte is the XOR checksum of the command code and the parameters
        byte xor1=(byte)(data[1]^data[2]^data[3]);
        // Example: code 0xa1, height 170 (0xaa), age 29 (0x1d) and sex 0 (0x01) give 0xa1^0x06 =
        // 0xa7, ^0xaa = 0x0d, ^0x1d = 0x10, ^0x01 = 0x11, the template's last byte.
        data[5]=(byte)(data[4]^xor1^commandCode);
        LogUtils2.d(TAG,"写入用户信息 :"+user.toString()+" : "+ HexUtil.formatHexString(data));
        // The write is delayed 500 ms on the main-looper handler, so stop or cancel before then
        // discards it; failures come back to writeCallback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                      BleUuids.SERVICE_UUID,
                      BleUuids.WRITE_UUID, data, writeCallback);
            }
        },500L);
    }

    /**
     * Builds the same frame with the fixed code 0xa3 and writes it 500 ms later with its own
     * callback. A failure while connected falls back to sending the 0xa1 user command; otherwise
     * it reports an error.
     */
    private void sendUserInfo() {
        byte[] data=new byte[]{(byte)0xa3,0x06,(byte)0xaa,0x1d,0x01,0x11};
        byte height;
        if (user.getSex() == 0)
            data[4] = 0x01;
        else
            data[4] = 0x00;
        height=Integer.valueOf(user.getAge()).byteValue();
        data[3]=height;
        height=Integer.valueOf(user.getHeight()).byteValue();
        data[2]=height;
        byte xor1=(byte)(data[1]^data[2]^data[3]);
        data[5]=(byte)(data[4]^xor1^0xa3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().write(device,
                      BleUuids.SERVICE_UUID,
                      BleUuids.WRITE_UUID, data, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtils2.d("onWriteUserInfoSuccess " + HexUtil.formatHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                LogUtils2.d(" onWriteFailure  " + exception.toString());
                                if (device != null && BleManager.getInstance().isConnected(device)) {
                                    sendUserCommand(0xa1);
                                } else if (callback != null) {
                                    callback.onError("M1NewHTScale onWriteFailure  " + exception.toString());
                                }
                            }
                        });
            }
        },500L);
    }

    /**
     * Recomputes the checksum of the default 0xa1 template with the same XOR terms; as in the
     * sendUserCommand example, this gives 0x11, which is printed beside the frame.
     */
    public static void main(String[] args) {
        byte[] data=new byte[]{(byte)0xa1,0x06,(byte)0xaa,0x1d,0x01,0x11};
        byte xor1=(byte)(data[1]^0xa1^data[2]^data[3]);
        byte xor2=(byte)(data[4]^xor1);
        data[5]=xor2;
        System.out.print(HexUtil.formatHexString(data)+",0x11="+0x11);
    }
}
