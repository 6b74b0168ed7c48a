/*
 * Reads dial information from the device over the Rx stream. onStart opens the stream once, sends
 * command 154 and moves mState to waiting. onGetValue then walks through an acknowledgement
 * (0x9A), a data command (93) that is copied and answered, and one more packet whose bytes reach
 * the listener as a hex string. A packet that does not match the code a state expects falls
 * through to onGetDialInfoFail. Type-2 transaction events map status -3 to busy and -2 to timeout
 * before the base class handles them.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.stream.CharStream;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.MyLog;

import java.util.Arrays;

public class GetDialInfoTransaction extends BaseTransaction {

    public interface OnGetDialInfoListener {
        void onGetDialInfoStart();

        void onGetDialInfoFinish(String string);

        void onGetDialInfoFail();

        void onGetDialTimeout();

        void onGetDialBusy();
    }

    private static final int STATE_WAITING_RESPONSE = 1;
    private static final int STATE_RECEIVER_DATA = 2;
    private static final int STATE_WARTING_SEND_DATA = 3;
    private static final int STATE_SEND_DATA_RESPONSE = 4;


    /**
     * -1 matches no state constant, so any packet arriving before onStart sets the waiting state
     * is reported as a failure.
     */
    private int mState = -1;

    private CharStream mRxStream;

    private OnGetDialInfoListener mOnGetDialInfoListener;

    public GetDialInfoTransaction(OnGetDialInfoListener listener) {
        mOnGetDialInfoListener = listener;
    }
    /**
     * Copy of the command-93 packet; it is sent back again when the next packet arrives in the
     * send-data state.
     */
    private byte[] lastResponse;
    @Override
    public boolean onGetValue(byte[] value, Object... obj) throws DeviceTransactionException {

        MyLog.i("onGetValue = " + MyLog.byteArrayToHex(value));

        switch (mState) {
            case STATE_WAITING_RESPONSE:
                int commandResponse = YFProtocolUtil.getCommandCode(value);
                if (commandResponse == 0x9A) {
                    MyLog.i("1. STATE_WAITING_RESPONSE = " + commandResponse + ", value = " + MyLog.byteArrayToHex(value));
                    mState = STATE_RECEIVER_DATA;
                    return true;
                } break;
            case STATE_RECEIVER_DATA:
                int commandReceiverData = YFProtocolUtil.getCommandCode(value);
                MyLog.i("2. STATE_RECEIVER_DATA = " + commandReceiverData + ", value = " + MyLog.byteArrayToHex(value));
                if (commandReceiverData == 93) {
                    // The packet is copied so the stored reply does not change if the caller
                    // reuses the array.
                    lastResponse = Arrays.copyOf(value, value.length);
                    YFProtocolUtil.responseDeviceCmd(value);
                    mState = STATE_WARTING_SEND_DATA;
                    return true;
                } break;
            case STATE_WARTING_SEND_DATA:
                int commandwaitSend = YFProtocolUtil.getCommandCode(value);
                MyLog.i("3. STATE_WARTING_SEND_DATA = " + commandwaitSend + ", value = " + MyLog.byteArrayToHex(value));
                // Any packet is accepted here, whatever its command code; the stored 93 reply is
                // sent and the packet's hex form becomes the result.
                YFProtocolUtil.responseDeviceCmd(lastResponse);
                mState = STATE_SEND_DATA_RESPONSE;
                if (mOnGetDialInfoListener != null) {
                    mOnGetDialInfoListener.onGetDialInfoFinish(MyLog.byteArrayToHex(value));
                }
                // The result is false once the result has been delivered; the
                // STATE_SEND_DATA_RESPONSE branch below reports the same way when a packet reaches
                // it.
                return false;
            case STATE_SEND_DATA_RESPONSE:
                int commandSendDataOK = YFProtocolUtil.getCommandCode(value);
                MyLog.i("4. STATE_SEND_DATA_RESPONSE = " + commandSendDataOK + ", value = " + MyLog.byteArrayToHex(value));
                if (mOnGetDialInfoListener != null) {
                    mOnGetDialInfoListener.onGetDialInfoFinish(MyLog.byteArrayToHex(value));
                }
                return false;
            default:
                break;

        }
        if (mOnGetDialInfoListener != null) {
            mOnGetDialInfoListener.onGetDialInfoFail();
        }
        return false;
    }

    @Override
    public void onStart() throws DeviceTransactionException {
        MyLog.i("获得表盘信息onStart");

        // 154 is the command whose echo (0x9A) the waiting state expects; 9 and 0 go to
        // obtainCommand as its further arguments.
        byte[] cmdTime = YFProtocolUtil.obtainCommand("H2DR", 154, 9, 0);

        try {
            if (mRxStream == null) {
                mRxStream = GattAppInstance.instance().getGattInstance().getGattClientManager().openRxStream();
            }
            if (mOnGetDialInfoListener != null) {
                mOnGetDialInfoListener.onGetDialInfoStart();
            }
            GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(cmdTime);
            // The state is set only after writeRx returns, so a failed write leaves mState
            // unchanged. In that case the listener gets onGetDialInfoFail and the error is
            // rethrown wrapped.
            mState = STATE_WAITING_RESPONSE;
        } catch (GattCharNotWrittenException e) {
            if (mOnGetDialInfoListener != null) {
                mOnGetDialInfoListener.onGetDialInfoFail();
            }
            throw new DeviceTransactionException(e);
        }
    }

    @Override
    public void onTransactionEvent(int evt, int status, int arg1, Object... obj) {
        if (2 != evt) {
            super.onTransactionEvent(evt, status, arg1, obj);
            return;
        }
        // Other statuses add no listener call; every type-2 event is still passed to the base
        // class.
        switch (status) {
            case -3:
                if (mOnGetDialInfoListener != null) {
                    mOnGetDialInfoListener.onGetDialBusy();
                }
                break;
            case -2:
                if (mOnGetDialInfoListener != null) {
                    mOnGetDialInfoListener.onGetDialTimeout();
                }
                break;
            default:
                break;
        }
        super.onTransactionEvent(evt, status, arg1, obj);
    }

}
