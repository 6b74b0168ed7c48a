/*
 * Asks the device for its sleep-sync state and reports the result through
 * OnCheckSleepStateCallback. onStart reports the start and writes command 0xB2. onGetValue keeps
 * waiting on the 0xB2 acknowledgement. A 0x72 value ends the transaction with byte 6 as the
 * result, and any other code ends it silently. Transaction event 2 is mapped onto the timeout and
 * failure callbacks before the base class forwards it.
 */
package com.yf.gattlib.client.transaction;

import android.util.Log;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;

/**
 * 检查睡眠同步状态
 */
public class CheckSleepStateTransaction extends BaseTransaction {
    private OnCheckSleepStateCallback mOnCheckSleepStateCallback;

    public interface OnCheckSleepStateCallback {
        void onCheckSleepStart();

        void onCheckSleepFail();

        void onCheckSleepTimeout();

        void onCheckSleepFinish(int result);
    }

    public CheckSleepStateTransaction(OnCheckSleepStateCallback onCheckSleepStateCallback) {
        super();
        mOnCheckSleepStateCallback = onCheckSleepStateCallback;
    }

    @Override
    public boolean onGetValue(byte[] value, Object... objects)
            throws DeviceTransactionException {
        Log.e("check sleep state read values", MyLog.byteArrayToHex(value));

        boolean response = true;
        int code = YFProtocolUtil.getCommandCode(value);
        // The 0xB2 acknowledgement only confirms receipt, so response stays true and the 0x72
        // result is awaited.
        if (code == 0xB2) {
            // 命令的回应，继续等待结果
        } else if (code == 0x72) {
            // Requires value to be at least 7 bytes long. Byte 6 is passed as the signed result,
            // so a byte above 0x7F arrives negative.
            Log.e("CheckSleepStateTransaction", "value[6]=" + value[6]);
            if (mOnCheckSleepStateCallback != null) {
                mOnCheckSleepStateCallback.onCheckSleepFinish(value[6]);
            }
            // The device's 0x72 message is answered before the transaction stops receiving.
            YFProtocolUtil.responseDeviceCmd(value);
            response = false;
        } else {
            // Any unexpected code ends the transaction without calling a result or failure
            // callback.
            response = false;
        }

        return response;
    }


    @Override
    public void onStart() throws DeviceTransactionException {
        if (mOnCheckSleepStateCallback != null) {
            mOnCheckSleepStateCallback.onCheckSleepStart();
        }
        byte[] cmd = YFProtocolUtil.obtainCommand("H2DR", 0xB2, 0, 0);
        Log.e("check sleep state write values", MyLog.byteArrayToHex(cmd));
        try {
            // The command goes straight to the GATT client manager's rx write; a write failure is
            // rethrown as DeviceTransactionException to the caller of onStart.
            GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(cmd);
        } catch (GattCharNotWrittenException e) {
            throw new DeviceTransactionException(e);
        }

    }


    @Override
    public void onTransactionEvent(int event, int param1, int param2, Object... objects) {
        // For event 2, param1 -2 reports a timeout and 4 or -1 a failure. Every event is still
        // passed to the base class.
        if (2 != event)
            super.onTransactionEvent(event, param1, param2, objects);
        else {
            switch (param1) {
                case -2:
                    if (mOnCheckSleepStateCallback != null) {
                        mOnCheckSleepStateCallback.onCheckSleepTimeout();
                    }
                    break;
                case -1:
                case 4:
                    if (mOnCheckSleepStateCallback != null) {
                        mOnCheckSleepStateCallback.onCheckSleepFail();
                    }
                    break;
            }
            super.onTransactionEvent(event, param1, param2, objects);
        }
    }
}
