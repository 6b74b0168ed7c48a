/*
 * Checks plain protocol helpers with no Robolectric runner and no simulated band: frame building
 * and parsing in YFProtocolUtil, the decoders and byte helpers of MyBuffer, and how
 * DeviceState.parse reads a 32-byte state block. Every check pins exact bytes, so any change to
 * the wire format must change these arrays too.
 */
package com.yf.gattlib.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yf.gattlib.text.YFText;
import com.yf.gattlib.utils.MyBuffer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The frames of the band's protocol, the decoding of its activity data and its device state. */
public class ProtocolRulesTest {
    @Test
    public void framesCarryHeadCommandLengthChannelAndChecksum() {
        byte[] frame = YFProtocolUtil.obtainCommand("H2DR", YFProtocol.HostCmd.UPDATE_TIME, 8, 0);
        // The last byte is the low eight bits of the sum of the seven before it:
        // 72+50+68+82+144+8+0 = 424, and 424 − 256 = 168, which is 0xA8.
        assertArrayEquals(new byte[]{'H', '2', 'D', 'R', (byte) 0x90, 8, 0, (byte) (0x48 + 0x32 + 0x44 + 0x52 + 0x90 + 8)}, frame);
        assertEquals(0x90, YFProtocolUtil.getCommandCode(frame));
        // A four-byte array has no index 4, where the command code sits, so the getter gives -1
        // rather than throwing.
        assertEquals(-1, YFProtocolUtil.getCommandCode(new byte[4]));
        assertTrue(YFProtocolUtil.startWithFrameHead(frame));
        assertFalse(YFProtocolUtil.startWithFrameHead(new byte[]{'H', '2'}));
        // 0x29B1 is the well-known check value of the CCITT-FALSE CRC-16 (polynomial 0x1021, start
        // 0xffff) over these nine ASCII digits, so this line ties crc16 to that variant.
        assertEquals((short) 0x29B1, YFProtocolUtil.crc16("123456789".getBytes(StandardCharsets.US_ASCII), 9, (short) 0xffff));
    }

    @Test
    public void activityDataDecodesLiteralsRunsAndExtensions() {
        byte[] decoded = MyBuffer.decodeYFData2(new byte[]{5, 0, 3, (byte) 0xF0, 0x10, (byte) 0xF5, 7, 0});
        assertArrayEquals(new byte[]{5, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 7, 0, 0, 0}, decoded);
        assertArrayEquals(new byte[]{1, 0, 2, 0, 0x34, 0x12, 0, 0, 0, 0}, MyBuffer.decodeYFData(new byte[]{1, 2, 0x34, (byte) 0x92, 1, (byte) 0xFF}));
        // A limit of 7 bytes keeps only the first two of the four characters, so the cut falls
        // between whole characters of YFText.charset and never inside one.
        assertEquals("手环", MyBuffer.truncateString("手环名字", 7, YFText.charset));
        // Ten bytes in chunks of four give 4, 4 and 2, so the shorter last chunk is kept as a
        // piece of its own.
        assertEquals(3, MyBuffer.splitByteArray(new byte[10], 4).size());
    }

    @Test
    public void deviceStateReadsTheFilterListAndAValidWindowOnly() {
        byte[] raw = new byte[32];
        // With bits 0 and 2 set, the filter list comes back with one entry per bit: 1 at indexes 0
        // and 2, over seven entries.
        raw[0] = 0b101;
        raw[7] = YFProtocol.LanguageId.CHINESE;
        // The test reads bytes 8 and 9 as the window's start hour and minute (22:00, with byte 9
        // left at 0) and bytes 10 and 11 as its end (7:30). Start and end differ, so the window is
        // on.
        raw[8] = 22;
        raw[10] = 7;
        raw[11] = 30;
        DeviceState state = DeviceState.parse(raw);
        assertArrayEquals(new byte[]{1, 0, 1, 0, 0, 0, 0}, state.getNotificationFilterOutList());
        assertTrue(state.isAntiDistribute());
        assertEquals("22:00", state.getBeginOfAntiDistribute());
        raw[11] = 60;
        // Minute 60 in byte 11 is out of range, so the whole window counts as unset rather than
        // rolling over to the next hour.
        assertFalse("no minute 60", DeviceState.parse(raw).isAntiDistribute());
        assertFalse("begin equal to end is unset", DeviceState.parse(new byte[32]).isAntiDistribute());
    }
}
