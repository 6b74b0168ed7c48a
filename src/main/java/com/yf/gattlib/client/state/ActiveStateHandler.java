/*
 * Runs one host-started transaction at a time. handleTransaction installs it, arms a TimeoutHelper
 * timer keyed on its hashCode, then calls onStart. handleData feeds it the frames whose command
 * code it claims until onGetValue returns false; the handler then clears it and moves the machine
 * to IdleState. An expired transaction is ended with event (2,-2,0) by resetIfTimeout, called from
 * the timer or at the start of the next call.
 */
package com.yf.gattlib.client.state;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.transaction.DeviceTransaction;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.utils.MyLog;
import com.yf.gattlib.utils.TimeoutHelper;

public class ActiveStateHandler extends BaseStateHandler{
    private static final String TAG = "Machine";
    private static final int sQueueSize = 1;
    /**
     * Starts as the handler's own hashCode, so removeTimeout has an id even before addTimeout has
     * run.
     */
    private int mTimeoutId = hashCode();
    private TimeoutHelper.OnTimeoutListener mTimeoutListener = new TimeoutHelper.OnTimeoutListener(){

        @Override
        public void onTimeout(int troubleId) {
            DeviceTransaction dt = getTransaction();
            MyLog.d(TAG, "onTimeout, " + troubleId + ", " + dt.hashCode());
            // A timer armed for an earlier transaction carries that transaction's hashCode and is
            // ignored once another transaction has replaced it.
            if(troubleId == dt.hashCode()){
                resetIfTimeout();
            }
        }
    };

    public ActiveStateHandler(final ClientStateMachine machine) {
        super(machine);
    }

    public void reset(){
    }

    @Override
    public void handleData(final String address, final String uuid, final byte[] value) {
        MyLog.d(TAG, getClass().getSimpleName() + ", handleData " + MyLog.byteArrayToHex(value));
        resetIfTimeout();

        if(isIdle()){
            // With nothing running, the frame is re-dispatched through the machine so
            // IdleStateHandler classifies it; the machine's lock is reentrant, so this nested call
            // does not block.
            toIdle();
            getMachine().handleData(address, uuid, value);
        }else {
            DeviceTransaction transaction = getTransaction();
            try {
                if (isMyData(value) && !transaction.onGetValue(value, address)) {
                    removeTimeout();
                    // The handler goes idle before the end event, so the transaction is no longer
                    // current when its callback runs.
                    toIdle();
                    transaction.onTransactionEvent(2, 0, 0);
                }
            }catch (DeviceTransactionException e){
                MyLog.tr(e);
                removeTimeout();
                toIdle();
                transaction.onTransactionEvent(2, 4, 0);
            }
        }
    }

    // Only well-formed 8-byte frames are filtered by command id; anything else is passed through
    private boolean isMyData(final byte[] value){
        boolean result = true;
        if(value != null && value.length == 8){
            int[] ids = getTransaction().onGetCommandIds();
            if(ids != null && YFProtocolUtil.startWithFrameHead(value)){
                int cmd = YFProtocolUtil.getCommandCode(value);
                result = false;
                // For example, with ids {0x10, 0x11} a frame whose byte 4 is 0x11 is passed on,
                // and one with 0x12 is dropped.
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] == cmd) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void toIdle(){
        resetTransaction();
        getMachine().toState(ClientState.IdleState);
    }

    @Override
    public void handleTransaction(final DeviceTransaction transaction) {
        MyLog.d(TAG, "ActiveStateHandler, handleTransaction " + transaction.getClass().getSimpleName());
        resetIfTimeout();
        if (! isIdle()){
            MyLog.d(TAG, "ActiveStateHandler,  Busy");
            // Rejected with code -3; the extra argument names the class of the transaction still
            // running.
            transaction.onTransactionEvent(2, -3, 0, getTransaction().getClass().toString());
            return;
        }
        // Must come before addTimeout, which reads the timer id and live time from the current
        // transaction.
        setTransaction(transaction);
        addTimeout();
        try {
            transaction.onTransactionEvent(1, 0, 0);
            transaction.onStart();
        }catch (DeviceTransactionException e){
            removeTimeout();
            resetTransaction();
            // No toState call is made here, so the machine stays in ActiveState with no
            // transaction until the next call.
            transaction.onTransactionEvent(2, -1, 0);
        }
    }
    
    @Override
    public void onReset(){
        super.onReset();
        reset();
    }
    
    private void addTimeout(){
        removeTimeout();
        mTimeoutId = getTransaction().hashCode();
        TimeoutHelper.instance().addTimeout(mTimeoutId,
                getTransaction().onGetLiveTime(), mTimeoutListener);
    }

    private void removeTimeout(){
        TimeoutHelper.instance().removeTimeout(mTimeoutId, mTimeoutListener);
    }
}
