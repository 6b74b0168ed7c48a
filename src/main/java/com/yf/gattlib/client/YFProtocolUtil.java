/*
 * Builds and reads 8-byte frames: bytes 0–3 hold a four-character head, byte 4 the command code,
 * byte 5 the length and byte 6 the channel, and Verifier.addChecksumToEnd completes the frame. The
 * state handlers route incoming frames with getCommandCode and startWithFrameHead.
 * responseDeviceCmd echoes a received frame back under the "D2HP" head.
 */
package com.yf.gattlib.client;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.text.YFText;
import com.yf.gattlib.utils.Verifier;

import java.util.Arrays;

public final class YFProtocolUtil {

    /**
     * Returns the command byte as 0–255, or -1 for a null array or one shorter than five bytes;
     * for example, byte 4 = 0xA1 gives 161, not -95.
     */
    public static int getCommandCode(final byte[] value) {
        int code = -1;
        if (value != null && value.length >= 5) {
            code = value[4] & 0xff;
        }
        return code;
    }

    public static byte[] obtainCommand(final String frameHead, final int command, final int length, final int channel) {
        byte[] value = new byte[8];
        setFrameHead(value, frameHead);
        setCommand(value, command);
        setLength(value, length);
        setChannel(value, channel);
        Verifier.addChecksumToEnd(value);
        return value;
    }

    public static void setCommand(final byte[] value, final int command){
        value[4] = (byte)command;
    }
    
    public static void setFrameHead(final byte[] value, final String frameHead) {
        // Exactly four encoded bytes are copied, so a longer head is cut off; a head that encodes
        // to fewer than four bytes makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(frameHead.getBytes(YFText.charset), 0, value, 0, 4);
    }

    public static void setLength(final byte[] value, final int length) {
        value[5] = (byte) (length & 0xff);
    }

    /**
     * The result is a signed byte, so lengths 128–255 come back negative; mask the result with
     * 0xff to read them.
     */
    public static byte getLength(final byte[] value) {
        return (byte) (value[5] & 0xff);
    }

    public static void setChannel(final byte[] value, final int channel) {
        value[6] = (byte) channel;
    }
    
    public static byte getChannel(final byte[] value) {
        return (byte) value[6];
    }

    public static short crc16(byte[] p, int len, short init) {
        int crc = init & 0xFFFF;
        for (int i = 0; i < len; i++) {
            // Each pass swaps the high and low bytes, folds in the next data byte, then mixes with
            // shifts of 4, 12 and 5; bits pushed above 16 are dropped by the masks on the next
            // pass and at the end.
            crc = ((crc & 0xFF00) >> 8) | ((crc & 0xFF) << 8);
            crc = crc ^ (p[i] & 0xFF);
            crc ^= (crc & 0xFF) >> 4;
            crc ^= crc << 8 << 4;
            crc ^= (crc & 0xFF) << 4 << 1;
        }
        crc = crc & 0xFFFF;
        return (short) crc;
    }

    public static byte[] responseDeviceCmd(final byte[] srcValue) throws DeviceTransactionException {
        // Works on a copy, so the received array is left unchanged.
        byte[] repValue = Arrays.copyOf(srcValue, srcValue.length);
        setFrameHead(repValue, "D2HP");
        Verifier.addChecksumToEnd(repValue);
        try {
            GattAppInstance.instance().getGattInstance().getGattClientManager().writeRx(repValue);
        } catch (GattCharNotWrittenException e) {
            throw new DeviceTransactionException(e);
        }
        return repValue;
    }

    public static boolean startWithFrameHead(final byte[] value) {
        // Arrays.copyOf pads arrays shorter than four bytes with zeros, so they never match; a
        // null array throws NullPointerException.
        byte[] head = Arrays.copyOf(value, 4);
        return Arrays.equals("D2HP".getBytes(), head) || Arrays.equals("D2HR".getBytes(), head) ||
                Arrays.equals("H2DP".getBytes(), head) || Arrays.equals("H2DR".getBytes(), head);
    }

}
