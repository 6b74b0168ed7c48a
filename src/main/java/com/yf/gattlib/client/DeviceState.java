/*
 * Decodes a raw device state block into typed fields. parse reads fixed byte offsets and derives
 * the filter flags, the anti-distribute time strings and validity, and the first alarm time.
 * obtainEmpty builds the same structure from a zero-filled 32-byte buffer. The private constructor
 * leaves these two factories as the only way to get an instance.
 */
package com.yf.gattlib.client;

import java.util.Arrays;

public class DeviceState {

    private byte[] notificationFilterOutList;
    private byte phoneType;
    private byte wakeUpMode;
    private byte gapMode;
    private byte language;
    private byte[] alarm;
    private byte[] antiDistribute;
    private int hourOfFirstAlarm;
    private int minuteOfFirstAlarm;

    public byte[] getNotificationFilterOutList() {
        return notificationFilterOutList;
    }

    public byte getPhoneType() {
        return phoneType;
    }

    public byte getWakeUpMode() {
        return wakeUpMode;
    }

    public byte getGapMode() {
        return gapMode;
    }

    public byte getLanguage() {
        return language;
    }

    public byte[] getAlarm() {
        return alarm;
    }

    public byte[] getAntiDistribute() {
        return antiDistribute;
    }

    public String getBeginOfAntiDistribute() {
        return beginOfAntiDistribute;
    }

    public String getEndOfAntiDistribute() {
        return endOfAntiDistribute;
    }

    private String beginOfAntiDistribute;
    private String endOfAntiDistribute;


    private DeviceState() {

    }

    /**
     * Needs at least 16 bytes: bytes 0 to 7 are read directly, and Arrays.copyOfRange throws if
     * its start is past the length but zero-pads a short array up to byte 30. Bytes 1 to 3 and 12
     * to 15 are never read.
     */
    public static DeviceState parse(byte[] data) {
        DeviceState state = new DeviceState();
        state.notificationFilterOutList = new byte[7];
        byte appNotificationMask = data[0];
        for (int i = 0; i < 7; i++) {
            // Bit i of byte 0, lowest bit first, becomes element i. A mask of 0x05 gives
            // [1,0,1,0,0,0,0], and bit 7 is ignored.
            state.notificationFilterOutList[i] = (byte) ((appNotificationMask >> i) & 0b00000001);
        }
        state.phoneType = data[4];
        state.wakeUpMode = data[5];
        state.gapMode = data[6];
        state.language = data[7];

        // Four bytes in order: start hour, start minute, end hour, end minute.
        state.antiDistribute = Arrays.copyOfRange(data, 8, 12);
        state.isAntiDistribute = isValidAntiDistributeTime(state.antiDistribute);
        state.beginOfAntiDistribute = byteArrayToHourMinuteString(state.antiDistribute, 0);
        state.endOfAntiDistribute = byteArrayToHourMinuteString(state.antiDistribute, 2);

        state.alarm = Arrays.copyOfRange(data, 16, 30);

        // Alarm bytes are signed, so values above 127 become negative ints here.
        state.hourOfFirstAlarm = state.alarm[0];
        state.minuteOfFirstAlarm = state.alarm[1];

        return state;
    }

    public static DeviceState obtainEmpty() {
        return parse(new byte[32]);
    }

    private boolean isAntiDistribute;

    /**
     * Equal start and end count as invalid; otherwise all four values must be in range, so
     * {22,0,7,30} is valid. Bytes are signed, so any value above 127 reads negative and fails the
     * check.
     */
    public static boolean isValidAntiDistributeTime(byte[] array) {
        if (array[0] == array[2] && array[1] == array[3]) {
            return false;
        } else {
            return isValidHour(array[0]) && isValidMinute(array[1])
                    && isValidHour(array[2]) && isValidMinute(array[3]);
        }
    }

    public static String byteArrayToHourMinuteString(byte[] array, int beginIndex) {
        // {7,30} at index 0 formats as "07:30"; a negative byte prints with a minus sign.
        return String.format("%02d:%02d", array[beginIndex], array[beginIndex + 1]);
    }

    static boolean isValidHour(byte hour) {
        return hour >= 0 && hour <= 23;
    }

    static boolean isValidMinute(byte minute) {
        return minute >= 0 && minute < 60;
    }

    public boolean isAntiDistribute() {
        return isAntiDistribute;
    }


    public int getHourOfFirstAlarm() {
        return hourOfFirstAlarm;
    }

    public int getMinuteOfFirstAlarm() {
        return minuteOfFirstAlarm;
    }
}
