/*
 * Defines the stream contract that ChaStreamBase implements over CharStreamSystem. open binds the
 * UUIDs and the listener, and close undoes that.
 */
package com.yf.gattlib.client.stream;

import com.yf.gattlib.exception.GattCharNotWrittenException;

import java.util.UUID;

/**
 * One characteristic of the connected band: writes go to it, and what it sends (notifications and
 * read values) reaches the listener given to open.
 */
public interface CharStream {
    /**
     * In ChaStreamBase a null listener leaves the stream unregistered, so it receives nothing.
     */
    void open(UUID serviceUuid, UUID charUuid, StreamListener listener);

    void write(byte[] data) throws GattCharNotWrittenException;

    /** Writes data in packets of at most packetSize bytes, delayMs apart. */
    void write(byte[] data, int packetSize, int delayMs) throws GattCharNotWrittenException;

    /** Asks for the characteristic's value, which then reaches the listener; false if it cannot. */
    boolean read();

    void close();
}
