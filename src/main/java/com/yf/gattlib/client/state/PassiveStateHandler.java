/*
 * Handles frames the device starts. When idle, the command code in byte 4 selects a registered
 * PassiveTransaction, which gets event (1,0,0), then this and every later frame. When onGetValue
 * returns false, it gets (2,0,0) and the machine returns to IdleState. No timer is armed here, so
 * expiry is noticed only by resetIfTimeout on the next call.
 */
package com.yf.gattlib.client.state;

import android.util.SparseArray;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.client.transaction.DeviceTransaction;
import com.yf.gattlib.client.transaction.PassiveTransaction;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.utils.MyLog;

/**
 * Handles device-initiated frames, dispatching them to passive transactions by command code
 */
public class PassiveStateHandler extends BaseStateHandler {
    private static final String TAG = "Machine";
    private SparseArray<PassiveTransaction> mPassiveTransactionMap = new SparseArray<PassiveTransaction>();

    public PassiveStateHandler(final ClientStateMachine machine) {
        super(machine);
    }

    public void addPassiveTransaction(final PassiveTransaction passiveTransaction){
        int[] ids = passiveTransaction.onGetCommandIds();
        for(int i = 0; i < ids.length; i++) {
            // A later registration for the same id replaces the earlier one; a null id array
            // throws NullPointerException.
            mPassiveTransactionMap.put(ids[i], passiveTransaction);
        }
    }

    private boolean isValidateValue(final byte[] value){
        String head = getFrameHead(value);
        return "D2HR".equals(head) || "D2HP".equals(head);
    }

    @Override
    public void handleData(final String address, final String uuid, final byte[] value) {
        MyLog.d(TAG, getClass().getSimpleName() + ", handleData " + MyLog.byteArrayToHex(value));
        resetIfTimeout();
        if(isIdle()) {
            int cmd = YFProtocolUtil.getCommandCode(value);
            // Unregistered codes give null, and so does the -1 returned for frames under five
            // bytes; setTransaction stores null as the dummy, so the machine goes back to
            // IdleState.
            setTransaction(mPassiveTransactionMap.get(cmd));
            if (isIdle()) {
                toIdle();
                return;
            }
            getTransaction().onTransactionEvent(1, 0, 0);
        }
        try{
            if(! getTransaction().onGetValue(value, address)){
                getTransaction().onTransactionEvent(2, 0, 0);
                toIdle();
            }
        }catch (DeviceTransactionException e){
            // This path returns to IdleState without sending an end event.
            toIdle();
            MyLog.tr(e);
        }
    }

    private void toIdle(){
        resetTransaction();
        getMachine().toState(ClientState.IdleState);
    }

    @Override
    public void handleTransaction(DeviceTransaction transaction) {
        // The transaction is forwarded only when the running passive transaction has expired or
        // the handler has been idle for more than a millisecond; otherwise it is only logged.
        if(resetIfTimeout()){
            toIdle();
            getMachine().handleTransaction(transaction);
        }
        MyLog.d(TAG, "PassiveStateHandler, handleTransaction " + transaction.getClass().getSimpleName());
    }

    @Override
    public void onReset(){
        // Replaces the base reset, so a running passive transaction is dropped without the (2,4,0)
        // event.
        resetTransaction();
    }
}
