/*
 * Plain bean with one field per table_original_data column. Fields are set one by one, and nothing
 * is checked.
 */
package com.yf.gattlib.db.daliy.modes;

/** A row of table_original_data, its content as comma-separated values. */
public class OriginalDataModel {
    private int id;
    private String content;
    /**
     * Holds the data_type column; type 1 is the per-minute step record that
     * DailyDataBaseUtilOneMethod reads.
     */
    private int initDataType;
    /**
     * Holds the happen_date text, the same key getEqualDayData looks a day up by.
     */
    private String happenDate;
    private int isSubmit;
    private String mid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getInitDataType() {
        return initDataType;
    }

    public void setInitDataType(int initDataType) {
        this.initDataType = initDataType;
    }

    public String getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(String happenDate) {
        this.happenDate = happenDate;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
