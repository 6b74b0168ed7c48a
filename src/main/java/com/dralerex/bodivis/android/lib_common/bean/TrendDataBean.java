/*
 * A chart point whose date and value are fixed at construction, while the layout fields are filled
 * in later through setters. It is Parcelable so points can be passed between Android components;
 * writeToParcel and the Parcel constructor must handle the six fields in exactly the same order.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a day-trend chart: the record date and its value. The chart fills in year, month,
 * day and showYear (whether the point starts a new year) when it lays the points out.
 */
public class TrendDataBean implements Parcelable {

    private final String recordDate;
    private final double value;
    private int year;
    private int month;
    private int day;
    private boolean showYear;

    public TrendDataBean(String recordDate, double value) {
        this.recordDate = recordDate;
        this.value = value;
    }

    /**
     * Reads the fields back in the order writeToParcel writes them: a string, a double, three
     * ints, then a byte; a new field must be added at the same place in both.
     */
    protected TrendDataBean(Parcel in) {
        recordDate = in.readString();
        value = in.readDouble();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        // showYear is carried as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        showYear = in.readByte() != 0;
    }

    /**
     * Android finds this static field by its name, CREATOR, when it rebuilds a TrendDataBean from
     * a Parcel.
     */
    public static final Creator<TrendDataBean> CREATOR = new Creator<TrendDataBean>() {
        @Override
        public TrendDataBean createFromParcel(Parcel in) {
            return new TrendDataBean(in);
        }

        @Override
        public TrendDataBean[] newArray(int size) {
            return new TrendDataBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordDate);
        dest.writeDouble(value);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeByte((byte) (showYear ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public double getValue() {
        return value;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }
}
