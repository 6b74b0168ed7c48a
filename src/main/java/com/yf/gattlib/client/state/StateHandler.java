/*
 * Contract for each client state: take incoming frames and transactions, reset, and cancel a given
 * running transaction.
 */
package com.yf.gattlib.client.state;

import com.yf.gattlib.client.transaction.DeviceTransaction;

public interface StateHandler {
    void handleData(final String address, final String uuid, final byte[] value);
    void handleTransaction(final DeviceTransaction transaction);
    void onReset();
    void cancelTransaction(final DeviceTransaction transaction);
}
