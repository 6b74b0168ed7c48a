/*
 * Carries one styled piece of text with an optional image path, cover image and title, and can
 * move between components as a Parcelable. writeToParcel writes the nine fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. CREATOR calls that constructor
 * whenever the framework rebuilds an instance. Each boolean has two accessor pairs, such as
 * getIsBold/setIsBold and isBold/setBold, and both read and write the same field.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TextStyleBean implements Parcelable {
    private boolean isBold;
    private String content;
    /**
     * color and style are raw ints passed through unchanged; this class neither checks nor
     * interprets them.
     */
    private int color;
    private boolean isITALIC;
    private boolean isDel;
    private int style;
    private String imgPath;
    private String coverImg;
    private String title;

    public TextStyleBean() {
    }

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean getIsBold() {
        return this.isBold;
    }

    public boolean getIsDel() {
        return this.isDel;
    }

    public boolean getIsITALIC() {
        return this.isITALIC;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsBold(boolean bold) {
        this.isBold = bold;
    }

    public void setIsDel(boolean del) {
        this.isDel = del;
    }

    public void setIsITALIC(boolean ITALIC) {
        this.isITALIC = ITALIC;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isDel() {
        return isDel;
    }

    public boolean isITALIC() {
        return isITALIC;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public void setITALIC(boolean ITALIC) {
        isITALIC = ITALIC;
    }

    public TextStyleBean(String content, int color, boolean isBold,
                         boolean isITALIC, boolean isDel, int style, String imgPath, String coverImg, String title) {
        this.content = content;
        this.color = color;
        this.isBold = isBold;
        this.isITALIC = isITALIC;
        this.isDel = isDel;
        this.style = style;
        this.imgPath = imgPath;
        this.coverImg = coverImg;
        this.title=title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is a contract with the Parcel constructor. Inserting, removing or
     * swapping a write without the matching read shifts every later value, so a string could be
     * read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.color);
        // Booleans are stored as one byte each: 1 for true, 0 for false.
        dest.writeByte(this.isBold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isITALIC ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDel ? (byte) 1 : (byte) 0);
        dest.writeInt(this.style);
        dest.writeString(this.imgPath);
        dest.writeString(this.coverImg);
        dest.writeString(this.title);
    }

    protected TextStyleBean(Parcel in) {
        this.content = in.readString();
        this.color = in.readInt();
        // Any non-zero byte reads back as true, so the 1 or 0 written above round-trips exactly.
        this.isBold = in.readByte() != 0;
        this.isITALIC = in.readByte() != 0;
        this.isDel = in.readByte() != 0;
        this.style = in.readInt();
        this.imgPath = in.readString();
        this.coverImg = in.readString();
        this.title = in.readString();
    }

    /**
     * The framework finds this static field by the name CREATOR to rebuild instances. newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<TextStyleBean> CREATOR = new Parcelable.Creator<TextStyleBean>() {
        @Override
        public TextStyleBean createFromParcel(Parcel source) {
            return new TextStyleBean(source);
        }

        @Override
        public TextStyleBean[] newArray(int size) {
            return new TextStyleBean[size];
        }
    };
}
