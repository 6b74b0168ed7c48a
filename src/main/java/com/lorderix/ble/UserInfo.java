/*
 * Plain mutable fields, filled by the caller and read by Utils.packageDownData.
 */
package com.lorderix.ble;

/** The profile the scale computes its results for. */
public class UserInfo {
    /** 0 female, 1 male. */
    public int mSex;
    public int mAge;
    /** In centimetres. */
    public int mHeight;
}
