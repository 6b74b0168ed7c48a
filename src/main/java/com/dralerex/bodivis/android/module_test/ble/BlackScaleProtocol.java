/*
 * Builds the XOR-checked command frames the app writes to the BodyMini scale and reads the frames
 * it answers with. A weight frame goes through parseWeight. A body-data frame goes through
 * parseResult, which passes water, visceral level and the user's values to
 * BleDataParser.buildResultBean and then adds the impedance.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * The BodyMini protocol, polled by reads. App frames are AC len cmd ... XOR: 0x81 the user
 * (height, age, sex 1 for a man), 130 (0x82) the weight is taken, 131 (0x83) the body data is
 * taken. Scale frames are CA len type ... XOR, the type at byte 2: 2 the stable weight (bytes 3-4,
 * tenths of a kg), 3 the body data (the user the scale measured for, water in tenths of a %, FFFF
 * when the measurement failed, the visceral level, the impedance); any other type has nothing to
 * take yet.
 */
public class BlackScaleProtocol {

    public static byte[] buildUserCommand(User user) {
        // 170 cm, 30 years and sex 0 give AC 07 81 AA 1E 01 9F, where 9F is the XOR of the six
        // bytes before it.
        return frame(0x81, user.getHeight(), user.getAge(), user.getSex() == 0 ? 1 : 0);
    }

    public static byte[] buildCommand(int cmd) {
        return frame(cmd);
    }

    public static float parseWeight(byte[] data) {
        // Bytes 0x02 0xBC read as 700, which gives 70.0 kg. The caller must pass a type 2 frame,
        // since nothing is checked here.
        return ((data[3] & 0xFF) << 8 | data[4] & 0xFF) / 10f;
    }

    public static String formatData(byte[] data) {
        return BleDataParser.bytesToHex(data);
    }

    /**
     * The indicators of a body-data frame for the weight taken before. Null for a frame that is
     * short, not body data, fails its XOR or marks a failed measurement.
     */
    public static EvaluationResultBean parseResult(byte[] data, float weight) {
        if (data.length < 12 || (data[0] & 0xFF) != 0xCA || data[2] != 3 || xor(data, data.length - 1) != data[data.length - 1]) {
            return null;
        }
        int water = (data[6] & 0xFF) << 8 | data[7] & 0xFF;
        // 0x02 0x2B reads as 555 and is passed on as "55.5".
        if (water == 0xFFFF) {
            return null;
        }
        EvaluationResultBean bean = BleDataParser.buildResultBean(String.valueOf(water / 10f), String.valueOf(data[8] & 0xFF),
                weight, data[3] & 0xFF, data[4] & 0xFF, data[5] == 1 ? 0 : 1);
        if (bean != null) {
            bean.setResistance((data[9] & 0xFF) << 8 | data[10] & 0xFF);
        }
        return bean;
    }

    private static byte[] frame(int cmd, int... body) {
        byte[] frame = new byte[body.length + 4];
        frame[0] = (byte) 0xAC;
        // The length byte counts the whole frame, header and checksum included; a bare command is
        // 4 bytes.
        frame[1] = (byte) frame.length;
        frame[2] = (byte) cmd;
        for (int i = 0; i < body.length; i++) {
            frame[i + 3] = (byte) body[i];
        }
        frame[frame.length - 1] = xor(frame, frame.length - 1);
        return frame;
    }

    private static byte xor(byte[] data, int count) {
        byte x = 0;
        for (int i = 0; i < count; i++) {
            x ^= data[i];
        }
        return x;
    }
}
