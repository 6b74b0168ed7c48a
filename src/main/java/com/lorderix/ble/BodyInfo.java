/*
 * Holds one body-measurement record as text fields, with no behaviour of its own.
 */
package com.lorderix.ble;

public class BodyInfo {
    public String mWeight;
    public String mDateTime;
    public String mBmi;
    public String mFat;
    public String mWater;
    public String mBone;
    public String mMuscle;
    public String mVisceralFat;
    public String mCalorie;
}
