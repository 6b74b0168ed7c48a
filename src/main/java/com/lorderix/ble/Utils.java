/*
 * Static frame builders; packageDownData makes a new five-byte array on each call.
 */
package com.lorderix.ble;

/** Frames of the scale's protocol. */
public final class Utils {
    /** The user profile frame: 0xFE, sex, age, height (cm), then the XOR of those three. */
    public static byte[] packageDownData(UserInfo userInfo) {
        byte[] data = new byte[5];
        data[0] = (byte) 0xFE;
        data[1] = (byte) userInfo.mSex;
        data[2] = (byte) userInfo.mAge;
        data[3] = (byte) userInfo.mHeight;
        // Sex 1, age 30, height 170 give 0x01 ^ 0x1E ^ 0xAA = 0xB5; the 0xFE header is left out of
        // the XOR.
        data[4] = (byte) (data[1] ^ data[2] ^ data[3]);
        return data;
    }
}
