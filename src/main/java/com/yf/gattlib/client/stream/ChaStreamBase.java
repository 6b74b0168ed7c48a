/*
 * Binds one service and characteristic pair to the shared CharStreamSystem. Writes and reads go
 * through the system to the current connection's operator, and values the system broadcasts are
 * filtered back to this stream's listener. open must run first, since until then both UUIDs are
 * null.
 */
package com.yf.gattlib.client.stream;

import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.ThreadUtil;

import java.util.Arrays;
import java.util.UUID;

public class ChaStreamBase implements CharStream {
    private final CharStreamSystem mSystem;
    private UUID mServiceUuid;
    private UUID mCharUuid;
    private StreamListener mListener;

    public ChaStreamBase(CharStreamSystem system) {
        mSystem = system;
    }

    @Override
    public void open(UUID serviceUuid, UUID charUuid, StreamListener listener) {
        mServiceUuid = serviceUuid;
        mCharUuid = charUuid;
        mListener = listener;
        // A stream opened without a listener is never registered, so it can write and read but
        // nothing reaches it.
        if (listener != null) {
            mSystem.add(this);
        }
    }

    @Override
    public void write(byte[] data) throws GattCharNotWrittenException {
        mSystem.write(mServiceUuid, mCharUuid, data);
    }

    @Override
    public void write(byte[] data, int packetSize, int delayMs) throws GattCharNotWrittenException {
        // With 40 bytes and packetSize 16 this writes bytes 0–15, 16–31 and 32–39, sleeping
        // delayMs before the second and third packets. packetSize must be above zero.
        for (int from = 0; from < data.length; from += packetSize) {
            if (from > 0) {
                ThreadUtil.sleep(delayMs);
            }
            mSystem.write(mServiceUuid, mCharUuid,
                    Arrays.copyOfRange(data, from, Math.min(data.length, from + packetSize)));
        }
    }

    @Override
    public boolean read() {
        return mSystem.read(mServiceUuid, mCharUuid);
    }

    @Override
    public void close() {
        mSystem.remove(this);
    }

    void onValue(String mac, UUID service, UUID characteristic, byte[] value) {
        StreamListener listener = mListener;
        // Both UUIDs must match, because the system hands every value to every registered stream.
        if (listener != null && characteristic.equals(mCharUuid) && service.equals(mServiceUuid)) {
            listener.onRead(mac, service, characteristic, value);
        }
    }
}
