/*
 * Keeps the one transaction a state is working on, using a do-nothing dummy as the "none" marker
 * so getTransaction never returns null. Each setTransaction records the start time and the live
 * time that isTimeout compares against the clock. Subclasses call resetIfTimeout before handling
 * input. Cancelling or resetting sends the running transaction event (2,4,0) and falls back to the
 * dummy.
 */
package com.yf.gattlib.client.state;

import com.yf.gattlib.client.transaction.DeviceTransaction;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.text.YFText;

public abstract class BaseStateHandler implements StateHandler {

    /**
     * The dummy's live time is 0, so once the handler has been idle for more than a millisecond,
     * isTimeout reports true.
     */
    private final DeviceTransaction mDummyTransaction = new DeviceTransaction(){
        @Override
        public void onTransactionEvent(int major, int code, int minor, Object... objs) {

        }
        @Override
        public void onStart() throws DeviceTransactionException {
        }
        @Override
        public boolean onGetValue(byte[] value, Object... params) throws DeviceTransactionException{
            return false;
        }
        @Override
        public long onGetLiveTime() {
            return 0;
        }
        @Override
        public void setCallback(OnTransactionCallback callback) {
        }
        @Override
        public OnTransactionCallback onGetCallback() {
            return null;
        }
        @Override
        public int[] onGetCommandIds(){
            return null;
        }
    };

    private ClientStateMachine mMachine;
    private DeviceTransaction mTransaction;
    private long mTransactionLiveTime;
    private long mTransactionStartTime;

    protected BaseStateHandler(ClientStateMachine machine){
        mMachine = machine;
        mTransaction = mDummyTransaction;
    }

    @Override
    public void handleData(final String address, final String uuid, final byte[] value){
    }

    protected void setTransaction(final DeviceTransaction transaction){
        mTransactionStartTime = System.currentTimeMillis();
        // null is stored as the dummy, so passing null simply makes the handler idle.
        mTransaction = transaction == null ? mDummyTransaction : transaction;
        mTransactionLiveTime = mTransaction.onGetLiveTime();
    }

    protected DeviceTransaction getTransaction(){
        return mTransaction;
    }

    protected boolean isIdle(){
        // Identity comparison against the dummy; no other transaction counts as idle.
        return (mTransaction == mDummyTransaction);
    }

    protected void resetTransaction(){
        setTransaction(mDummyTransaction);
    }

    protected boolean resetIfTimeout(){
        boolean reset = false;
        if(isTimeout()) {
            if(!isIdle()) {
                getTransaction().onTransactionEvent(2, -2, 0);
                resetTransaction();
            }
            // Returns true whenever the time has run out, even when already idle; only a real
            // transaction gets the -2 event.
            reset = true;
        }
        return reset;
    }

    protected boolean isTimeout(){
        boolean timeout = false;
        {
            long now = System.currentTimeMillis();
            // For example, with live time 5000 and start 10000, at 15000 the difference only
            // equals the live time, while at 15001 it times out.
            if (now - mTransactionStartTime > mTransactionLiveTime) {
                timeout = true;
            }
        }
        return timeout;
    }

    protected ClientStateMachine getMachine(){
        return mMachine;
    }


    @Override
    public void onReset(){
        cancleCurrentTransaction();
    }

    private void cancleCurrentTransaction(){
        if(mTransaction != mDummyTransaction){
            cancelTransaction(mTransaction);
        }
    }
    
    @Override
    public final void cancelTransaction(DeviceTransaction cancelTransaction){
        // Only the exact current instance is cancelled; any other transaction is ignored and gets
        // no event.
        if(mTransaction == cancelTransaction){
            mTransaction.onTransactionEvent(2, 4, 0);
            resetTransaction();
        }
    }


    protected String getFrameHead(final byte[] value){
        String head = "";
        // Returns "" for null or for arrays shorter than four bytes, and also when decoding with
        // YFText.charset throws.
        if(value != null && value.length >= 4) {
            try {
                head = new String(value, 0, 4, YFText.charset);
            } catch (Exception e) {

            }
        }
        return head;
    }
}
