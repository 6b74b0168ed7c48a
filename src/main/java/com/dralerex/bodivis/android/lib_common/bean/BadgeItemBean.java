/*
 * Carries one badge entry (an image id, text, a flag, a category and a time string) and moves it
 * between Android components through a Parcel. CREATOR calls the Parcel constructor, which must
 * read the fields in the same order that writeToParcel writes them, so a round trip rebuilds the
 * same values.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BadgeItemBean implements Parcelable {

    private int ImgId;
    private String text;
    private boolean isGet;
    private int category;
    private String time;

    public BadgeItemBean() {
    }

    public int getCategory() {
        return category;
    }

    public int getImgId() {
        return ImgId;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public boolean isGet() {
        return isGet;
    }

    /**
     * This setter and the other two that return this can be chained, e.g. new
     * BadgeItemBean().setCategory(2).setGet(true).setTime(t). setImgId and setText return void, so
     * they must be called on their own.
     */
    public BadgeItemBean setCategory(int category) {
        this.category = category;
        return this;
    }

    public BadgeItemBean setGet(boolean get) {
        isGet = get;
        return this;
    }

    public void setImgId(int imgId) {
        ImgId = imgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public BadgeItemBean setTime(String time) {
        this.time = time;
        return this;
    }

    public static final Creator<BadgeItemBean> CREATOR = new Creator<BadgeItemBean>() {
        @Override
        public BadgeItemBean[] newArray(int size) {
            return new BadgeItemBean[size];
        }

        @Override
        public BadgeItemBean createFromParcel(Parcel in) {
            BadgeItemBean bean = new BadgeItemBean(in);
            return bean;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, text, flag, time, category) differs from the field order but
        // must match the reads in the Parcel constructor exactly.
        dest.writeInt(ImgId);
        dest.writeString(text);
        // The boolean travels as one byte, and the reader maps any nonzero byte back to true.
        dest.writeByte(isGet ? (byte) 1 : (byte) 0);
        dest.writeString(time);
        dest.writeInt(category);
    }

    public BadgeItemBean(int imgId, String text, boolean isGet, int category, String time) {
        ImgId = imgId;
        this.text = text;
        this.isGet = isGet;
        this.category = category;
        this.time = time;
    }

    protected BadgeItemBean(Parcel in) {
        ImgId = in.readInt();
        text = in.readString();
        isGet = in.readByte() != 0;
        time = in.readString();
        category = in.readInt();
    }

}
