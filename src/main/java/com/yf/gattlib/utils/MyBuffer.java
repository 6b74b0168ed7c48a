/*
 * Static helpers that cut a string to a byte budget, split arrays into fixed-size chunks, and
 * expand two compact byte encodings into little-endian 16-bit samples. Both decoders write every
 * sample through putShort. putShort may return a larger buffer, so each caller reassigns its
 * buffer from the return value. Each decoder then copies out only the bytes written so far.
 */
package com.yf.gattlib.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MyBuffer {

    /**
     * Binary search over the prefix length in chars for the longest prefix whose encoded size fits
     * in length bytes. For example, "abc" with length 2 in UTF-8 tries a midpoint of 2, which
     * encodes to exactly 2 bytes and returns "ab".
     */
    public static String truncateString(String str, int length, Charset charset) {
        int upperPos = str.length();
        int lowerPos = 0;

        while (true) {
            int midPos = (upperPos + lowerPos + 1) / 2;
            int bytesLength = str.substring(0, midPos).getBytes(charset).length;

            // Once the midpoint lands on a bound, the search has converged, so the code steps back
            // one char if that prefix is still over budget.
            if (midPos == lowerPos || midPos == upperPos) {
                if (bytesLength > length) {
                    return str.substring(0, midPos - 1);
                } else {
                    return str.substring(0, midPos);
                }
            }

            if (bytesLength == length) {
                return str.substring(0, midPos);
            } else if (bytesLength > length) {
                upperPos = midPos;
            } else if (bytesLength < length) {
                lowerPos = midPos;
            }
        }
    }

    /**
     * Emits source.length / count full chunks and then the remainder as a shorter last chunk. For
     * example, 7 elements with count 3 give [0,3), [3,6) and [6,7). A count of 0 throws
     * ArithmeticException from the division.
     */
    public static <T> List<T[]> splitArray(T[] source, int count) {
        int partCount = source.length / count;

        int lower = 0;
        int upper = 0;

        List<T[]> splits = new ArrayList<>();
        for(int i = 0; i < partCount; i++) {
            upper += count;
            splits.add(Arrays.copyOfRange(source, lower, upper));
            lower = upper;
        }

        if(upper < source.length) {
            lower = upper;
            upper = source.length;
            splits.add(Arrays.copyOfRange(source, lower, upper));
        }

        return splits;
    }

    /**
     * Same chunking as splitArray, applied to a primitive byte array.
     */
    public static List<byte[]> splitByteArray(byte[] source, int count) {
        int partCount = source.length / count;

        int lower = 0;
        int upper = 0;

        List<byte[]> splits = new ArrayList<>();
        for(int i = 0; i < partCount; i++) {
            upper += count;
            splits.add(Arrays.copyOfRange(source, lower, upper));
            lower = upper;
        }

        if(upper < source.length) {
            lower = upper;
            upper = source.length;
            splits.add(Arrays.copyOfRange(source, lower, upper));
        }

        return splits;
    }


    /**
     * Decodes one unsigned byte at a time: 1 to 0xEF is a sample, 0xF0 plus the next byte is a
     * sample, above 0xF0 is a zero sample, and 0 followed by a count gives that many zero samples.
     * For example, 0xF0 0x20 gives 0x110, which is 272.
     */
    public static byte[] decodeYFData2(byte[] encodeData)
    {
        ByteBuffer decodeBb = ByteBuffer.allocate(encodeData.length * 4);
        decodeBb.order(ByteOrder.LITTLE_ENDIAN);

        short cur;
        for(int i=0; i < encodeData.length; i++) {
            // Masking turns the signed byte into the range 0 to 255.
            cur = (short)(encodeData[i] & 0xFF);
            if(cur >= 1 && cur < 0xF0) {
                decodeBb = putShort(decodeBb, cur);
            } else if(cur == 0xF0) {  // extended value: 0xF0 plus the next byte
                if(i+1 >= encodeData.length) {
                    decodeBb = putShort(decodeBb, cur);     // exceed the end, handle the only one left
                    break;
                }
                cur += (encodeData[i+1] & 0xFF);
                decodeBb = putShort(decodeBb, cur);
                i++;    // skip the next value
            } else if(cur > 0xF0) {
                decodeBb = putShort(decodeBb, (short)0);
            } else if(cur == 0) {
                if(i+1 >= encodeData.length) {
                    decodeBb = putShort(decodeBb, (short)0);// exceed the end, handle the only one left
                    break;
                }
                int numOfZero = (encodeData[i+1] & 0xFF) ;
                // Any zero-run count above 0xF0 becomes 10 zero samples.
                if(numOfZero > 0xF0)
                    numOfZero = 10;
                for(int k = 0; k < numOfZero; k++)
                    decodeBb = putShort(decodeBb, (short)0);
                i++;   //skip the next value
            }
        }

        byte[] decodeData = new byte[decodeBb.position()];
        decodeBb.rewind();
        decodeBb.get(decodeData);

        return decodeData;
    }

    /**
     * Reads little-endian 16-bit words. With the top bit clear, the word yields two samples, low
     * byte first. With the top bit set, it yields one 15-bit sample, unless bits 8 to 14 are all
     * set, in which case it yields twice the low byte in zeros. For example, bytes 0x05 0xFF form
     * 0xFF05, which gives 10 zeros.
     */
    public static byte[] decodeYFData(byte[] encodeData) {

        // non-equal input and output length
        ByteBuffer decodeBb = ByteBuffer.allocate(encodeData.length * 4);
        decodeBb.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer encodeBb = ByteBuffer.wrap(encodeData);
        encodeBb.order(ByteOrder.LITTLE_ENDIAN);
        // An odd trailing byte is left out, so getShort never reads past the end.
        encodeBb.limit(encodeData.length / 2 * 2);     // skip the last byte if odd
        encodeBb.rewind();

        int twoByets;
        while (encodeBb.hasRemaining()) {
            twoByets = (0xFFFF & encodeBb.getShort());
            if((0x8000 & twoByets) == 0) {  // high bit 0: two byte values
                decodeBb = putShort(decodeBb,  (short) (twoByets        & 0xFF)); // low byte
                decodeBb = putShort(decodeBb,  (short) ((twoByets >> 8) & 0xFF)); // high byte
            }
            else {  // high bit 1: 15-bit value or run of zeros
                if((twoByets & 0x7F00) != 0x7F00) {
                    // 15-bit value
                    decodeBb = putShort(decodeBb,  (short) (twoByets & 0x7FFF));
                }
                else {
                    // run of zero pairs, count in the low byte
                    for(int i = (twoByets & 0x00FF)*2; i > 0; i--) {
                        decodeBb = putShort(decodeBb, (short) 0);
                    }
                }
            }
        }

        // The position counts bytes written, which is two per sample.
        byte[] decodeData = new byte[decodeBb.position()];
        decodeBb.rewind();
        decodeBb.get(decodeData);

        return decodeData;
    }

    /**
     * When fewer than 2 bytes remain, the contents move to an array 1024 bytes longer. The
     * position is restored, and byte order is set again because a wrapped buffer starts
     * big-endian.
     */
    private static ByteBuffer putShort(ByteBuffer bb, short value) {
        if(bb.remaining() < 2) {
            int p       = bb.position();
            bb          = ByteBuffer.wrap(Arrays.copyOf(bb.array(), bb.limit()+1024));
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.position(p);
        }
        bb.putShort(value);
        return  bb;
    }
}
