/*
 * Receives each value delivered to the CharStream it was opened with.
 */
package com.yf.gattlib.client.stream;

import java.util.UUID;

public interface StreamListener {
    void onRead(String mac, UUID serviceUuid, UUID charUuid, byte[] value);
}
