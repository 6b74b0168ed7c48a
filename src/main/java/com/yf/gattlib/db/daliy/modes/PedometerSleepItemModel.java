/*
 * Public-field bean grouping a night's segments; dataList stays null until it is set.
 */
package com.yf.gattlib.db.daliy.modes;

import java.util.List;

/** A night of sleep read from a band. */
public class PedometerSleepItemModel {
    public String date;
    public List<PedometerSleepDataModel> dataList;
    public String address;
    public String happenDate;
}
