/*
 * Builds BodyMini1 command frames and decodes a whole result frame. parseResult checks the type,
 * length, failure flag and tail. It then reads weight, water, visceral level and impedance, and
 * passes the first three with the user's own height, age and sex to BleDataParser.buildResultBean.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * The BodyMini1 protocol. Frames are BC type len flags payload D4 C6 C8 D4, len counting the whole
 * frame, flags bit 0 for a failed measurement and bit 1 for more packets to come. The app writes
 * type 0x81, the user (number, height, age, sex 1 for a man), and answers each packet with type
 * 0x8F. The result is type 01 and 0x1D bytes whole: weight (tenths of a kg), impedance (ohm), fat,
 * water, muscle, bone (tenths), BMR, BMI (tenths), the visceral level and the user as written, all
 * big-endian; when it comes in several packets ScaleN1Device joins their payloads under the
 * header BC 01 1D 04.
 */
public class BleDataUtil {
    private static final int RESULT_LENGTH = 0x1D;
    private static final byte[] TAIL = {(byte) 0xD4, (byte) 0xC6, (byte) 0xC8, (byte) 0xD4};

    public static byte[] buildCommand(int type) {
        return frame(type);
    }

    public static byte[] buildUserCommand(User user) {
        // The user command is 12 bytes: the four-byte header with flags 0, four payload bytes,
        // then the tail.
        return frame(0x81, User.defaultId, user.getHeight(), user.getAge(), user.getSex() == 0 ? 1 : 0);
    }

    /** The indicators of a whole result frame for this user; null for any other frame. */
    public static EvaluationResultBean parseResult(byte[] frame, User user) {
        // Only a frame of exactly 0x1D bytes passes, so the first packet of a split result returns
        // null until it is joined.
        if (frame == null || frame.length != RESULT_LENGTH || (frame[0] & 0xFF) != 0xBC || frame[1] != 1
                || (frame[3] & 0x01) != 0) {
            return null;
        }
        for (int i = 0; i < TAIL.length; i++) {
            if (frame[RESULT_LENGTH - TAIL.length + i] != TAIL[i]) {
                return null;
            }
        }
        // Offsets follow the payload order: weight at 4, impedance at 6, water at 10, visceral
        // level at 20. Water bytes 0x02 0x2B give 55.5.
        float weight = unsigned16(frame, 4) / 10f;
        float water = unsigned16(frame, 10) / 10f;
        EvaluationResultBean bean = BleDataParser.buildResultBean(String.valueOf(water), String.valueOf(frame[20] & 0xFF),
                weight, user.getHeight(), user.getAge(), user.getSex());
        if (bean != null) {
            bean.setResistance(unsigned16(frame, 6));
        }
        return bean;
    }

    private static int unsigned16(byte[] data, int at) {
        return (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
    }

    private static byte[] frame(int type, int... payload) {
        byte[] frame = new byte[payload.length + 8];
        frame[0] = (byte) 0xBC;
        frame[1] = (byte) type;
        // Byte 3, the flags, stays 0 in every frame the app writes.
        frame[2] = (byte) frame.length;
        for (int i = 0; i < payload.length; i++) {
            frame[i + 4] = (byte) payload[i];
        }
        System.arraycopy(TAIL, 0, frame, frame.length - TAIL.length, TAIL.length);
        return frame;
    }
}
