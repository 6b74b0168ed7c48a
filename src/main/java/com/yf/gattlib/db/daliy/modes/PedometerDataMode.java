/*
 * Public-field totals; DailyDataBaseUtilOneMethod fills only steps and active minutes.
 */
package com.yf.gattlib.db.daliy.modes;

/** A day's activity totals. */
public class PedometerDataMode {
    public int stepCount;
    public int calories;
    public int distance;
    public int totalTime;
    public String happenDate;
}
