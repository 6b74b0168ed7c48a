/*
 * Contract for a sender that queues dials with addDial, sends them with send, reports through its
 * listener, and can be reset to idle.
 */
package com.yf.gattlib.client.transaction.dial;

public interface SendDialHelper {
    boolean isIdle();

    boolean addDial(DialTransactionData dial, int packetInterval, int dialPosition);

    boolean send();

    void reset();

    void setListener(SendDialTransaction.OnSendDialListener l);
}
