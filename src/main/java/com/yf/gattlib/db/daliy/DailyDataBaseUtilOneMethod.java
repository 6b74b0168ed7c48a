/*
 * Builds one day's totals by fetching that day's type-1 record through OriginalDataBaseUtil and
 * reading it two bytes at a time. Calories and distance are left at zero.
 */
package com.yf.gattlib.db.daliy;

import android.content.Context;

import com.yf.gattlib.db.daliy.modes.PedometerDataMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A day's totals from the stored step record (data type 1: steps per minute, little-endian shorts). */
public class DailyDataBaseUtilOneMethod {
    private final OriginalDataBaseUtil mOriginalData;

    public DailyDataBaseUtilOneMethod(Context context) {
        mOriginalData = new OriginalDataBaseUtil(context);
    }

    /** Steps summed and the minutes that have steps; zeros when the day has no record. */
    public PedometerDataMode getActivityByDate(String date) {
        PedometerDataMode mode = new PedometerDataMode();
        mode.happenDate = date;
        byte[] content = mOriginalData.getEqualDayData(date, 1);
        if (content != null) {
            ByteBuffer bb = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
            // An odd trailing byte is ignored.
            while (bb.remaining() >= 2) {
                // Masked to 0..65535 so that a count above 32767 is not read as negative.
                int steps = bb.getShort() & 0xffff;
                mode.stepCount += steps;
                // A minute counts as active when it has any steps: minutes of 0, 40 and 12 give 52
                // steps and 2 minutes.
                mode.totalTime += steps > 0 ? 1 : 0;
            }
        }
        return mode;
    }
}
