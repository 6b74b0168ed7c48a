package com.dralerex.bodivis.android.lib_common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void scaleBytesDecodeUnsignedBigEndian() {
        // a weight frame's two bytes 0x02 0x6C: 620 tenths of a kilo; a byte above 0x7F stays positive
        assertEquals(620, ByteUtils.bytesToInt(new byte[]{0x02}) << 8 | ByteUtils.toUnsignedInt(new byte[]{0x6C}));
        assertEquals(0x81FF, ByteUtils.bytesToInt(new byte[]{(byte) 0x81, (byte) 0xFF}));
        assertEquals("129", ByteUtils.byteToString((byte) 0x81));
    }
}
