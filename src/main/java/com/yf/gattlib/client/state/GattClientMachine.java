/*
 * Routes incoming frames and transactions to the StateHandler registered for the current
 * ClientState; handlers switch state with toState and re-dispatch through this class. Transactions
 * are checked for a connection, then posted with a 300 ms delay to a private HandlerThread.
 * Handling runs under mStateLock, which handleData and cancelTransaction also hold, so only one of
 * them reaches a handler at a time. Until toState is called, the state is null: frames are dropped
 * and transactions fail with (2,-1,-12) unless a handler is stored under null.
 */
package com.yf.gattlib.client.state;

import android.os.Handler;
import android.os.HandlerThread;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.transaction.DeviceTransaction;

import java.util.HashMap;
import java.util.Map;

public class GattClientMachine implements ClientStateMachine {
    private static final String TAG = GattClientMachine.class.getSimpleName();

    private ClientState mClientState;
    /**
     * A zero-length array used only as a monitor.
     */
    private final byte[] mStateLock = new byte[0];
    private Map<ClientState, StateHandler> mStateHandlerMap = new HashMap<ClientState, StateHandler>();
    private HandlerThread mHandlerThread = new HandlerThread("GattClientMachine");
    private Handler mHandler;

    public GattClientMachine(){
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public void handleData(final String address, final String uuid, final byte[] value){
        synchronized (mStateLock) {
            StateHandler sh = mStateHandlerMap.get(mClientState);
            if(sh != null){
                sh.handleData(address, uuid, value);
            }
        }
    }

    @Override
    public void addState(final ClientState state, final StateHandler handler){
        mStateHandlerMap.put(state, handler);
    }

    @Override
    public void toState(final ClientState state){
        mClientState = state;
    }

    @Override
    public void handleTransaction(DeviceTransaction transaction){
        if (! GattAppInstance.instance().getGattInstance().isConnected()) {
            transaction.onTransactionEvent(2, -1, -11);
            return;
        }
        mHandler.postDelayed(() -> {
            synchronized (mStateLock) {
                // Checked again because the link can drop during the delay; -11 marks a missing
                // connection in both checks.
                if (! GattAppInstance.instance().getGattInstance().isConnected()) {
                    transaction.onTransactionEvent(2, -1, -11);
                    return;
                }
                StateHandler sh = mStateHandlerMap.get(mClientState);
                if (sh == null) {
                    // -12 means no handler is registered for the current state.
                    transaction.onTransactionEvent(2, -1, -12);
                } else {
                    sh.handleTransaction(transaction);
                }
            }
        }, 300);
    }

    @Override
    public StateHandler getStateHandler(ClientState state) {
        return mStateHandlerMap.get(state);
    }

    @Override
    public void onReset(){
        // Calls every handler's onReset outside mStateLock and leaves the current state unchanged.
        for (final StateHandler stateHandler : mStateHandlerMap.values()) {
            stateHandler.onReset();
        }
    }

    @Override
    public void reset(){
        onReset();
    }

    @Override
    public void cancelTransaction(final DeviceTransaction cancelTransaction){
        synchronized (mStateLock) {
            StateHandler sh = mStateHandlerMap.get(mClientState);
            if(sh != null) {
                sh.cancelTransaction(cancelTransaction);
            }
        }
    }

}
