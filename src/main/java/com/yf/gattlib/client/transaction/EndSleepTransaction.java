/*
 * Ends a sleep session on the device and reports the outcome through OnEndSleepCallback. onStart
 * reports onEndSleep, writes command 0xB1, and only then marks the transaction as waiting.
 * onGetValue always returns false, so the first value received decides the result. A 0xB1 reply in
 * the waiting state is answered and reported as finished; any other code, or a value arriving in
 * another state, is reported as a failure. Transaction event 2 is also turned into timeout or
 * failure callbacks, and every event still reaches the base class.
 */
package com.yf.gattlib.client.transaction;

import android.util.Log;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;

public class EndSleepTransaction extends BaseTransaction {
    private static final String TAG = EndSleepTransaction.class.getSimpleName();
    private static final int STATE_WAITING_CMD = 1;
    private static final int STATE_ERROR = 2;
    /**
     * Starts in STATE_ERROR, so a value arriving before a successful write in onStart is reported
     * as a failure.
     */
    private int mState = STATE_ERROR;


    public interface OnEndSleepCallback {
        void onEndSleep();

        void onEndSleepTimeout();

        void onEndSleepFinish();

        void onEndSleepFail();
    }

    private OnEndSleepCallback mOnEndSleepCallback;

    public EndSleepTransaction(OnEndSleepCallback onEndSleepCallback) {
        super();
        mOnEndSleepCallback = onEndSleepCallback;
    }


    @Override
    public boolean onGetValue(byte[] value, Object... objects)
            throws DeviceTransactionException {
        switch (mState) {
            case STATE_WAITING_CMD:
                int code = YFProtocolUtil.getCommandCode(value);
                // Masking with 0xff logs the code as 0 to 255.
                Log.e(TAG, "code=" + (code & 0xff));
                if (code == 0xB1) {
                    YFProtocolUtil.responseDeviceCmd(value);
                    if (mOnEndSleepCallback != null) {
                        mOnEndSleepCallback.onEndSleepFinish();
                    }
                    // break is reached only on success; any other code falls through into default
                    // and reports failure.
                    break;
                }
            default:
                if (mOnEndSleepCallback != null) {
                    mOnEndSleepCallback.onEndSleepFail();
                }
                break;
        }

        // Always false: one value completes this transaction, whatever it contained.
        return false;
    }


    @Override
    public void onStart() throws DeviceTransactionException {
        if (mOnEndSleepCallback != null) {
            mOnEndSleepCallback.onEndSleep();
        }
        byte[] cmd = YFProtocolUtil.obtainCommand("H2DR", 0xB1, 0, 0);
        try {
            GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(cmd);
            // Set only after the write succeeds; a failed write leaves STATE_ERROR and throws.
            mState = STATE_WAITING_CMD;
        } catch (GattCharNotWrittenException e) {
            throw new DeviceTransactionException(e);
        }
    }


    @Override
    public void onTransactionEvent(int event, int param1, int param2, Object... objects) {
        // For event 2, param1 -2 reports a timeout and 4 or -1 a failure. Every event is still
        // passed to the base class.
        if (2 != event) {
            super.onTransactionEvent(event, param1, param2, objects);
        } else {
            switch (param1) {
                case -2:
                    if (mOnEndSleepCallback != null) {
                        mOnEndSleepCallback.onEndSleepTimeout();
                    }
                    break;
                case -1:
                case 4:
                    if (mOnEndSleepCallback != null) {
                        mOnEndSleepCallback.onEndSleepFail();
                    }
                    break;
            }
            super.onTransactionEvent(event, param1, param2, objects);
        }
    }

}
