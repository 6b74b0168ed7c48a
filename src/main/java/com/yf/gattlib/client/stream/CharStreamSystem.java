/*
 * Hub between streams and the link. ChaStreamBase registers itself here, its writes and reads go
 * to the operator set by setOperator, and onValue fans every received value out to all registered
 * streams, each of which filters by its UUIDs.
 */
package com.yf.gattlib.client.stream;

import com.yf.gattlib.client.GattClientOperator;
import com.yf.gattlib.exception.GattCharNotWrittenException;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open streams of the client and the operator of the current connection: values that the
 * service handlers receive are handed to the streams open on their characteristic.
 */
public class CharStreamSystem {
    /**
     * volatile, and write and read copy it into a local once, so a concurrent close cannot null it
     * between the check and the call.
     */
    private volatile GattClientOperator mOperator;
    /**
     * A copy-on-write list lets onValue iterate over a snapshot while streams are added or removed
     * on other threads.
     */
    private final List<ChaStreamBase> mStreams = new CopyOnWriteArrayList<>();

    public void setOperator(GattClientOperator operator) {
        mOperator = operator;
    }

    /** Drops the connection's operator; streams stay open for the next connection. */
    public void close() {
        mOperator = null;
    }

    void add(ChaStreamBase stream) {
        mStreams.add(stream);
    }

    void remove(ChaStreamBase stream) {
        mStreams.remove(stream);
    }

    void write(UUID service, UUID characteristic, byte[] data) throws GattCharNotWrittenException {
        GattClientOperator operator = mOperator;
        if (operator == null) {
            throw new GattCharNotWrittenException("not connected");
        }
        operator.write(service, characteristic, data);
    }

    boolean read(UUID service, UUID characteristic) {
        GattClientOperator operator = mOperator;
        return operator != null && operator.read(service, characteristic);
    }

    public void onValue(String mac, UUID service, UUID characteristic, byte[] value) {
        for (ChaStreamBase stream : mStreams) {
            stream.onValue(mac, service, characteristic, value);
        }
    }
}
