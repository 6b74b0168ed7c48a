/*
 * Wraps a SendDialTransaction in a small state machine so that a dial upload that failed or timed
 * out can be resumed when the GATT connection is initialised again. addDial stores the dial while
 * the helper is idle, and send asks the device controller to start a transaction with
 * mListenerProxy as its listener. That proxy records each outcome in mState and then forwards it
 * to the client listener. While a send is active the helper holds a ConnectProxy, whose
 * onGattInitCompleted calls send again if the last outcome left the state at ST_WAITING_SENDING.
 * Success and reset destroy that ConnectProxy.
 */
package com.yf.gattlib.client.transaction.dial;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.transaction.dial.SendDialTransaction.OnSendDialListener;
import com.yf.gattlib.device.ConnectProxy;
import com.yf.gattlib.utils.MyLog;

public class BaseSendDialHelper implements SendDialHelper
{
    private static final String TAG = "SendDial";
    
    /**
     * isIdle counts ST_SENDING and ST_WAITING_SENDING as busy; ST_IDLE, ST_FAILED and ST_FINISHED
     * all accept a new dial.
     */
    private static final int ST_IDLE = 0;
    private static final int ST_SENDING = 1;
    private static final int ST_WAITING_SENDING = 2;
    private static final int ST_FAILED = 3;
    private static final int ST_FINISHED = 4;
    
    protected BaseSendDialHelper(){};
    
    /**
     * The dial, packet interval and position are kept between attempts so that send can start the
     * same dial again after a reconnect; the dial's own sent flag and frame index decide whether
     * it may.
     */
    private DialTransactionData mDial;
    private int mDialPosition;
    private int mPacketInterval;
    
    private SendDialTransaction mTransaction;
    private OnSendDialListener mListener;
    private ConnectProxy mConnectProxy;
    private int mState = ST_IDLE;
    
    /**
     * Sits between the transaction and mListener so that each outcome updates mState before the
     * optional client listener hears of it.
     */
    private OnSendDialListener mListenerProxy = new OnSendDialListener()
    {

        @Override
        public void onSendDialStart()
        {
            mState = ST_SENDING;
            if (mListener != null)
            {
                mListener.onSendDialStart();
            }
        }

        @Override
        public void onSendDialProgress(int totalLength, int curLength, int dialPosition)
        {
            mState = ST_SENDING;
            if (mListener != null)
            {
                mListener.onSendDialProgress(totalLength, curLength, dialPosition);
            }
        }

        @Override
        public void onSendDialFail()
        {
            // Failure, like timeout, is treated as recoverable: ST_WAITING_SENDING keeps isIdle
            // false and lets onGattInitCompleted retry the send.
            mState = ST_WAITING_SENDING;
            if (mListener != null)
            {
                mListener.onSendDialFail();
            }
        }

        @Override
        public void onSendDialSuccess()
        {
            // Success is final, so the reconnect watcher is destroyed before the client is told.
            mState = ST_FINISHED;
            resetConnectProxy();
            if (mListener != null)
            {
                mListener.onSendDialSuccess();
            }
        }

        @Override
        public void onSendDialBusy()
        {
            // Busy is not retried on reconnect: onGattInitCompleted ignores ST_FAILED, and isIdle
            // returns true in that state.
            mState = ST_FAILED;
            if (mListener != null)
            {
                mListener.onSendDialBusy();
            }
        };

        @Override
        public void onSendDialTimeout()
        {
            mState = ST_WAITING_SENDING;
            if (mListener != null)
            {
                mListener.onSendDialTimeout();
            }
        }
    };
    
    private ConnectProxy.OnConnectStateListener mConnectStateListener = new ConnectProxy.OnConnectStateListener() 
    {
        
        @Override
        public void onConnectStateChanged(String address, boolean isConnected)
        {
            // do nothing !
        }
        
        @Override
        public void onGattInitCompleted()
        {
            // Only a failed or timed-out send is resumed. If send refuses, for example because the
            // dial is already fully sent, the state drops to ST_FAILED so the helper becomes idle.
            if (mState == ST_WAITING_SENDING)
            {
                if (!send())
                {
                    mState = ST_FAILED;
                    MyLog.d(TAG, "Fail to continue sending dial");
                }
            }
        }
    };
    
    @Override
    public boolean isIdle()
    {
        return mState != ST_SENDING && mState != ST_WAITING_SENDING;
    }


    @Override
    public boolean addDial(DialTransactionData dial, int packetInterval, int dialPosition)
    {
        boolean added = false;
        // A dial is accepted only when no send is active or pending. It is stored without being
        // sent, so the caller must call send next.
        if (isIdle())
        {
            initSending(dial, packetInterval, dialPosition);
            mState = ST_IDLE;
            added = true;
        }
        return added;
    }
    
    private void initSending(DialTransactionData dial, int packetInterval, int dialPosition)
    {
        mDial = dial;
        mPacketInterval = packetInterval;
        mDialPosition = dialPosition;
    }
    
    @Override
    public boolean send()
    {
        boolean sent = false;
        // Refuses while ST_SENDING or when no dial has been added. ST_WAITING_SENDING is allowed,
        // and that is how the reconnect retry gets through.
        if (mState != ST_SENDING && mDial != null)
        {
            // Skips a dial that is flagged sent or whose current frame index has reached the frame
            // count, for example index 10 of 10 frames.
            if (!(mDial.isSent() || mDial.getCurrentFrameIndex() >= mDial.getNumberOfFrame()))
            {
                mTransaction = (SendDialTransaction) GattAppInstance.instance().getDeviceController().sendDial(mDial, mListenerProxy, mPacketInterval, mDialPosition);
                // The previous watcher is destroyed before a new one is created, so only one
                // ConnectProxy listens at a time.
                resetConnectProxy();
                mConnectProxy = new ConnectProxy(mConnectStateListener);
                // Set at once instead of waiting for onSendDialStart, so a second send call made
                // before the transaction starts is refused.
                mState = ST_SENDING;
                sent = true;
            }
            else
            {
                MyLog.d(TAG, "Dial is to end");
            }
        }
        else
        {
            MyLog.d(TAG, "Sending or dial is null");
        }
        return sent;
    }
    
    private void resetConnectProxy()
    {
        if (mConnectProxy != null)
        {
            mConnectProxy.destroy();
            mConnectProxy = null;
        }
    }

    @Override
    public void reset()
    {
        // With mDial null and the state at ST_IDLE, neither send nor a reconnect does anything
        // until addDial is called again.
        resetConnectProxy();
        mDial = null; 
        mState = ST_IDLE;
    }

    @Override
    public void setListener(OnSendDialListener l)
    {
        mListener = l;
    }
}
