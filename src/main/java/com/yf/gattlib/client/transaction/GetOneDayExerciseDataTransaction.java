/*
 * Reads one day's exercise record, chosen by a day index, reusing the base class state machine
 * with start command 164, meta command 100 and a 16-byte meta block. handleMeta parses the block,
 * goes straight to receiving data and finishes as soon as the buffer fills, because
 * mNeedWaitFinish is false. decodeData unpacks the received bytes, and transformTime turns the
 * meta block's seconds count into a calendar date.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;
import com.yf.gattlib.exception.DeviceTransactionException;
import com.yf.gattlib.utils.MyBuffer;
import com.yf.gattlib.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class GetOneDayExerciseDataTransaction extends
        GetExerciseDataTransaction {
    private static final String TAG = GetOneDayExerciseDataTransaction.class.getSimpleName();
    private static final long MIN_YEAR = 2014;
    private static final long JAN1WEEK = 3;
    private static final long MAX_YEAR = 2019;

    public GetOneDayExerciseDataTransaction(OnReadDataListener listener, byte index) {
        super(listener);
        mNeedWaitFinish = false;
        mMetaLen = 16;
        mDayIndex = index;
        mStartCommand = 164;
        mSendMetaCommand = 100;
        // The acknowledgement is built here, because handleMeta sends mDataCmd without any data
        // command packet being copied.
        byte[] resp = {0, 0, 0, 0, (byte) mSendMetaCommand, 0, 0, 70};
        setDataResponse(resp);
    }

    @Override
    protected boolean handleMeta() throws DeviceTransactionException {
        // Meta layout, little-endian: start time in seconds at bytes 0-3, a count at byte 9,
        // encoded size at 10, decoded size at 12 and checksum at 14.
        long beginTime = mMetaBuf.getInt() & 0xFFFFFFFF;
        mExerciseBeginTime = transformTime(beginTime);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String time = format.format(mExerciseBeginTime.getTime());
        MyLog.e(TAG, "time: " + time);

        mMetaBuf.position(10);

        mExerciseDataSize = mMetaBuf.getShort() & 0x0000FFFF;
        mDecodeExerciseDataSize = mMetaBuf.getShort() & 0x0000FFFF;

        MyLog.e(TAG, "encode size: " + mExerciseDataSize + ", decode=" + mDecodeExerciseDataSize);

        mMetaBuf.position(14);
        mCrcChecksum = mMetaBuf.getShort();
        // Allocation, timer and acknowledgement happen here, skipping the base class's wait for a
        // data command.
        createDataBuffer();
        toReceivingDataState();
        YFProtocolUtil.responseDeviceCmd(mDataCmd);
        // With zero size the state is set to finished, so the next packet reaches doFinish and the
        // listener gets onNoData.
        if (mExerciseDataSize <= 0) {
            mState = STATE_FINISHED;
        }
        mMetaBuf.position(9);
        // Byte 9 is passed as the total count, with this transaction's day index as the current
        // one.
        mOnReadDataListener.onReadMeta(mMetaBuf.get(), mDayIndex);
        return true;
    }

    @Override
    protected byte[] decodeData() {
        byte[] encodeData = new byte[mTotalFrameBuf.position()];
        mTotalFrameBuf.rewind();
        mTotalFrameBuf.get(encodeData);
        byte[] decodedData = MyBuffer.decodeYFData2(encodeData);

        // The CRC over the decoded bytes, seeded with 0xffff, is written to the log.
        short crc16 = YFProtocolUtil.crc16(decodedData, decodedData.length, (short) 0xffff);

        MyLog.d(TAG, "" + String.format("steps crc16 = 0x%04x", crc16));
        MyLog.d(TAG, "decodeData.length=" + decodedData.length);
        return decodedData;
    }

    // Converts seconds counted from 2014-01-01 00:00 into a calendar date
    protected GregorianCalendar transformTime(long timeIn) {
        long sec;
        long min;
        long hour;
        long day;
        long dayOfWeek;
        long year;
        long days = 0;
        // Worked case: 90061 gives 1 s, 1 min, 1 h and day 1. The loops keep this in January 2014,
        // and ++day makes it 2 January at 01:01; seconds are not passed to the calendar.
        sec = (timeIn % 60);
        timeIn /= 60;
        min = (timeIn % 60);
        timeIn /= 60;
        hour = (timeIn % 24);
        timeIn /= 24;
        day = timeIn;
        dayOfWeek = (JAN1WEEK + day - 1) % 7L;
        year = MIN_YEAR;
        while (day >= (365 + (days = isleap(year)))) {
            day -= (365 + days);
            year++;
        }
        int month = 0;
        days = isleap(year);
        if (days > 0) {
            while (month < 12 && day >= monthtable_leap[month]) {
                day -= monthtable_leap[month++];
            }
        } else {
            while (month < 12 && day >= monthtable[month]) {
                day -= monthtable[month++];
            }
        }
        // The month stays 0-based, as GregorianCalendar wants, while the day of the month becomes
        // 1-based.
        ++day;
        GregorianCalendar target = new GregorianCalendar((int) year, month,
                (int) day, (int) hour, (int) min, 0);
        return target;
    }

    int monthtable[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int monthtable_leap[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Returns 1 for leap years by the Gregorian rule, for example 2016 and 2000, and 0 for 2100 or
     * 2015.
     */
    int isleap(long year) {
        if (((year % 400) == 0) || (((year % 4) == 0) && ((year % 100) != 0))) {
            return 1;
        } else {
            return 0;
        }
    }
}
