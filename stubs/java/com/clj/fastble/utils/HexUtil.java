package com.clj.fastble.utils;

/** Stand-in for FastBle's HexUtil (the library is not served). */
public class HexUtil {

    /** Two lower-case hex digits a byte, no separator; null for null. */
    public static String formatHexString(byte[] data) {
        // An empty array gives an empty string here, where FastBle's formatHexString gives null.
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
