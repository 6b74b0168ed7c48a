/*
 * Robolectric tests of the body-composition figures and of frame validation. One test feeds
 * BleDataParser.buildResultBean fixed inputs and compares every figure for the gender values 0 and
 * 1. The other builds valid frames for BlackScaleProtocol and BleDataUtil and changes single bytes
 * to check that parsing then returns null.
 */
package com.dralerex.bodivis.android.module_test.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calculator's figures for known inputs, and the frame checks of the BodyMini protocols. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleDataParserTest {

    /** 65 kg, 170 cm, 29 years, 55 % water, worked out by hand from the calculator's formulas. */
    @Test
    public void resultBeanTakesTheAppsGenderAndWaterPercent() {
        // The first two strings are the 55 % water and the visceral value 6, the same readings
        // that ScaleDeviceSelectorTest's simulated VScale reports.
        EvaluationResultBean man = BleDataParser.buildResultBean("55.0", "6", 65f, 170, 29, 0);
        assertEquals(0.2541f, man.getFatPercentage(), 0.0001f);
        assertEquals(16.515f, man.getFatWeight(), 0.001f);
        assertEquals(45.433f, man.getMuscleWeight(), 0.001f);
        assertEquals(32.417f, man.getBoneMuscleWeight(), 0.001f);
        assertEquals(35.1f, man.getWaterWeightMin(), 0.001f);
        assertEquals(42.9f, man.getWaterWeightMax(), 0.001f);
        // 22.49 equals 65 / (1.70 × 1.70) = 65 / 2.89.
        assertEquals(22.49f, man.getBMI(), 0.01f);
        assertEquals(1572.5f, man.getBmr(), 0.01f);
        assertEquals(66.79f, man.getScore(), 0.01f);
        assertEquals(32, man.getBodyAge());

        EvaluationResultBean woman = BleDataParser.buildResultBean("55.0", "6", 65f, 170, 29, 1);
        // Only the gender argument changes, from 0 to 1. That raises the fat percentage by exactly
        // 0.02 and lowers the BMR by 166 for the same inputs.
        assertEquals(0.2741f, woman.getFatPercentage(), 0.0001f);
        assertEquals(1406.5f, woman.getBmr(), 0.01f);
    }

    @Test
    public void bodyMiniFramesFailTheirChecks() {
        // A 12-byte frame whose last byte is left free to hold the XOR of the other eleven.
        byte[] body = {(byte) 0xCA, 12, 3, (byte) 170, 29, 1, 0x02, 0x26, 6, 0x01, (byte) 0xF4, 0};
        body[11] = xor(body);
        assertNotNull(BlackScaleProtocol.parseResult(body, 65f));
        // Changing one byte without recomputing the last byte must make parsing fail.
        body[7]++;
        assertNull(BlackScaleProtocol.parseResult(body, 65f));
        // Here the XOR byte is recomputed, so the rejection of these two bytes must come from a
        // check other than the XOR.
        body[6] = body[7] = (byte) 0xFF;
        body[11] = xor(body);
        assertNull(BlackScaleProtocol.parseResult(body, 65f));

        User user = new User();
        user.setHeight(170);
        user.setAge(29);
        byte[] result = BleDataParser.hexToBytes("bc011d04028a01f400e1022601c7001c05c800e10601aa1d01d4c6c8d4");
        assertNotNull(BleDataUtil.parseResult(result, user));
        // A changed byte 3 must make BleDataUtil reject the frame.
        result[3] = 0x05;
        assertNull(BleDataUtil.parseResult(result, user));
        // Restores byte 3 so that the next case differs from the valid frame only in byte 28.
        result[3] = 0x04;
        result[28] = 0;
        assertNull(BleDataUtil.parseResult(result, user));
    }

    /**
     * XORs every byte except the last. Storing the result in the last byte therefore never feeds
     * back into the value.
     */
    private static byte xor(byte[] frame) {
        byte x = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            x ^= frame[i];
        }
        return x;
    }
}
