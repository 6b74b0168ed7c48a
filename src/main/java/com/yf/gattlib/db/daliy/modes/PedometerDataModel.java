/*
 * Bean for one day's raw record. The setter stores the array as given, without a copy. A full day
 * is 1440 × 2 = 2880 bytes.
 */
package com.yf.gattlib.db.daliy.modes;

/** A day's raw record: 1440 minutes, two bytes each. */
public class PedometerDataModel {
    private byte[] pedometerData;
    /**
     * Data type as in table_original_data, where 1 is the per-minute step record.
     */
    private int dataType;
    private String happenDate;
    private String mid;

    public byte[] getPedometerData() {
        return pedometerData;
    }

    public void setPedometerData(byte[] pedometerData) {
        this.pedometerData = pedometerData;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(String happenDate) {
        this.happenDate = happenDate;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
