/*
 * For example, bytes 10 20 F0 plus a checksum slot sum to 0x120, so the slot gets 0x20; an empty
 * array has no slot and throws.
 */
package com.yf.gattlib.utils;

/**
 * The last byte of a frame or payload is the checksum: the low byte of the sum of all the bytes
 * before it.
 */
public final class Verifier {
    public static void addChecksumToEnd(byte[] data) {
        data[data.length - 1] = checksum(data, data.length - 1);
    }

    public static byte checksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }
}
