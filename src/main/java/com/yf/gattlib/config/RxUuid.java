/*
 * Immutable holder of the three UUIDs the link to the band needs: the service and its two
 * characteristics. It is built once with all three and is never changed.
 */
package com.yf.gattlib.config;

import java.util.UUID;

/** The band's UART service: the phone writes the RX characteristic and is notified on TX. */
public class RxUuid {
    private final UUID mRxServiceUuid;
    private final UUID mRxCharUuid;
    private final UUID mTxCharUuid;

    public RxUuid(UUID rxServiceUuid, UUID rxCharUuid, UUID txCharUuid) {
        mRxServiceUuid = rxServiceUuid;
        mRxCharUuid = rxCharUuid;
        mTxCharUuid = txCharUuid;
    }

    public UUID getRxServicUuid() {
        return mRxServiceUuid;
    }

    public UUID getRxCharUuid() {
        return mRxCharUuid;
    }

    public UUID getTxCharUuid() {
        return mTxCharUuid;
    }
}
