/*
 * Public-field bean whose times are strings, in whatever format its filler uses.
 */
package com.yf.gattlib.db.daliy.modes;

/** One sleep segment: its times, state and length in minutes. */
public class PedometerSleepDataModel {
    public String startTime;
    public String endTime;
    public int type;
    public int interval;
    public String address;
}
