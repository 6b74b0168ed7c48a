/*
 * Holds a watch-face image and the cursor of its upload. The sender moves the current frame with
 * setCurrentFrame, reads that frame's bytes, and uses the counts and CRCs to track and check
 * progress. Every offset is the frame index times frameSize, clamped to the data's length, so an
 * index past the end gives an empty frame and zero remaining. Packet and page sizes are only
 * stored here for the sender to read.
 */
package com.yf.gattlib.client.transaction.dial;

import com.yf.gattlib.client.YFProtocolUtil;

import java.util.Arrays;

/**
 * A watch-face image cut for sending: frames of frameSize bytes written in packets of packetSize,
 * pages of pageSize bytes being where an interrupted upload resumes. It remembers the frame that
 * is to go next.
 */
public class DialTransactionData {
    private final byte[] mData;
    private final int mPacketSize;
    private final int mFrameSize;
    private final int mPageSize;
    private int mCurrentFrame;
    private boolean mSent;

    /**
     * frameSize must be positive, since the frame count divides by it; the array is kept as given,
     * not copied.
     */
    public DialTransactionData(byte[] data, int packetSize, int frameSize, int pageSize) {
        mData = data;
        mPacketSize = packetSize;
        mFrameSize = frameSize;
        mPageSize = pageSize;
    }

    public boolean isSent() {
        return mSent;
    }

    public void setSent(boolean sent) {
        mSent = sent;
    }

    public int getCurrentFrameIndex() {
        return mCurrentFrame;
    }

    public void setCurrentFrame(int frame) {
        mCurrentFrame = frame;
    }

    public int getNumberOfFrame() {
        // Ceiling division: 1000 bytes in frames of 256 gives (1000 + 255) / 256 = 4, and the last
        // frame holds 232 bytes.
        return (mData.length + mFrameSize - 1) / mFrameSize;
    }

    public byte[] getCurrentFrame() {
        // With 1000 bytes and frames of 256, frame 3 covers bytes 768 to 1000, and frame 5 starts
        // clamped at 1000 and copies nothing.
        int from = Math.min(mData.length, mCurrentFrame * mFrameSize);
        return Arrays.copyOfRange(mData, from, Math.min(mData.length, from + mFrameSize));
    }

    public int getPacketSize() {
        return mPacketSize;
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int length() {
        return mData.length;
    }

    /** Bytes from the current frame to the end. */
    public int remaining() {
        // The max keeps an index past the end from giving a negative count.
        return Math.max(0, mData.length - mCurrentFrame * mFrameSize);
    }

    public short getTotalCrc16() {
        return YFProtocolUtil.crc16(mData, mData.length, (short) 0xffff);
    }

    public short getCrc16BeforeCurrentFrame() {
        // CRC over only the bytes before the current frame, with the same seed as the total, so it
        // can be compared with a CRC of the same prefix.
        return YFProtocolUtil.crc16(mData, Math.min(mData.length, mCurrentFrame * mFrameSize), (short) 0xffff);
    }
}
