/*
 * Contract of the client's state machine: a StateHandler is registered for each ClientState,
 * toState switches between them, and incoming data and transactions are handed to it.
 */
package com.yf.gattlib.client.state;

import com.yf.gattlib.client.transaction.DeviceTransaction;

public interface ClientStateMachine {
    void handleData(String address, String uuid, byte[] value);

    void addState(ClientState state, StateHandler handler);

    void toState(ClientState state);

    void handleTransaction(DeviceTransaction transaction);

    StateHandler getStateHandler(ClientState state);

    void onReset();

    void reset();

    void cancelTransaction(DeviceTransaction transaction);
}
