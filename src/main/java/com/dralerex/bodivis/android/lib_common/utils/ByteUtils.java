/*
 * Folds bytes into an int, most significant byte first, reading each byte as unsigned.
 */
package com.dralerex.bodivis.android.lib_common.utils;

/** Decoding of the scales' BLE frames: bytes are unsigned, several bytes are big-endian. */
public class ByteUtils {

    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each step shifts left by 8 and adds the next byte: {0x01, 0x2C} gives 300. An empty
            // array gives 0.
            value = value << 8 | (b & 0xFF);
        }
        return value;
    }

    public static int toUnsignedInt(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** The byte's unsigned decimal value, e.g. (byte) 0x81 gives "129". */
    public static String byteToString(byte b) {
        return String.valueOf(b & 0xFF);
    }
}
