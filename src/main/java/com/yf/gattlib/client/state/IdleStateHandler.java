/*
 * Default state: frames headed "D2HR" send the machine to PassiveState and any transaction sends
 * it to ActiveState. Each is re-dispatched through the machine so the new state's handler gets the
 * same input.
 */
package com.yf.gattlib.client.state;

import com.yf.gattlib.client.transaction.DeviceTransaction;
import com.yf.gattlib.utils.FileLogger;
import com.yf.gattlib.utils.MyLog;

public class IdleStateHandler extends BaseStateHandler {
    private static final String TAG = "Machine";

    public IdleStateHandler(final ClientStateMachine machine) {
        super(machine);
    }

    @Override
    public void handleData(final String address, final String uuid, final byte[] value) {
        MyLog.d(TAG,  getClass().getSimpleName() + ",  handleData " + MyLog.byteArrayToHex(value));
        String head = getFrameHead(value);
        if ("D2HR".equals(head)) {
            getMachine().toState(ClientState.PassiveState);
            getMachine().handleData(address, uuid, value);
        } else if("H2DP".equals(head)){

        }else {
            // Reached for heads other than "D2HR" and "H2DP", including the "" returned for frames
            // shorter than four bytes.
            FileLogger.info( "uart: " + MyLog.byteArrayToHex(value));
        }
    }

    @Override
    public void handleTransaction(DeviceTransaction transaction) {
        MyLog.d(TAG, getClass().getSimpleName() + ", handleTransaction " + transaction.getClass().getSimpleName());
        getMachine().toState(ClientState.ActiveState);
        // This runs on the machine's handler thread and the machine posts the transaction again,
        // so starting from idle it waits two 300 ms delays.
        getMachine().handleTransaction(transaction);
    }

}
