/*
 * Holds a user's profile and session fields and passes them between components as a Parcelable.
 * writeToParcel writes the thirteen fields in declaration order, and the Parcel constructor reads
 * them back in the same order; CREATOR hands the framework that constructor. Apart from the Parcel
 * path the class only stores values: no setter or constructor checks or converts anything.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    /**
     * birthday, gender, height and status are plain ints, so unset values are 0. sessionToken and
     * userId are boxed Longs and may be null.
     */
    private int birthday;
    private String email;
    private int gender;
    private String headImg;
    private String headImgSmall;
    private int height;
    private String mobilePhone;
    private String nickName;
    private Long sessionToken;
    private int status;
    /**
     * Each of the two boolean flags has both a getX and an isX getter, and both return the same
     * field.
     */
    private boolean needBindMobilePhone;
    private boolean needUpdate;
    private Long userId;

    public UserBean() {
    }



    public int getBirthday() {
        return this.birthday;
    }

    public String getEmail() {
        return this.email;
    }

    public int getGender() {
        return this.gender;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public String getHeadImgSmall() {
        return this.headImgSmall;
    }

    public int getHeight() {
        return this.height;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }


    public String getNickName() {
        return this.nickName;
    }

    public Long getSessionToken() {
        return this.sessionToken;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean getNeedBindMobilePhone() {
        return this.needBindMobilePhone;
    }

    public boolean getNeedUpdate() {
        return this.needUpdate;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSessionToken(Long sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNeedBindMobilePhone() {
        return needBindMobilePhone;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedBindMobilePhone(boolean needBindMobilePhone) {
        this.needBindMobilePhone = needBindMobilePhone;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Parameters follow field declaration order. A new field must be added here, to writeToParcel
     * and to the Parcel constructor at the same position to keep all three in step.
     */
    public UserBean(int birthday, String email, int gender, String headImg, String headImgSmall, int height, String mobilePhone, String nickName, Long sessionToken, int status, boolean needBindMobilePhone, boolean needUpdate, Long userId) {
        this.birthday = birthday;
        this.email = email;
        this.gender = gender;
        this.headImg = headImg;
        this.headImgSmall = headImgSmall;
        this.height = height;
        this.mobilePhone = mobilePhone;
        this.nickName = nickName;
        this.sessionToken = sessionToken;
        this.status = status;
        this.needBindMobilePhone = needBindMobilePhone;
        this.needUpdate = needUpdate;
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor read for read. One mismatched step shifts every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.birthday);
        dest.writeString(this.email);
        dest.writeInt(this.gender);
        dest.writeString(this.headImg);
        dest.writeString(this.headImgSmall);
        dest.writeInt(this.height);
        dest.writeString(this.mobilePhone);
        dest.writeString(this.nickName);
        // writeValue is used for the Long fields because it first records a type tag, which lets a
        // null token or id be written. writeLong needs a primitive, and unboxing null would throw.
        dest.writeValue(this.sessionToken);
        dest.writeInt(this.status);
        // Flags go out as one byte each: 1 for true, 0 for false.
        dest.writeByte(this.needBindMobilePhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
        dest.writeValue(this.userId);
    }

    protected UserBean(Parcel in) {
        this.birthday = in.readInt();
        this.email = in.readString();
        this.gender = in.readInt();
        this.headImg = in.readString();
        this.headImgSmall = in.readString();
        this.height = in.readInt();
        this.mobilePhone = in.readString();
        this.nickName = in.readString();
        // readValue returns null when null was written; otherwise it returns a Long, which is cast
        // back. Passing Long's class loader matches the value written above.
        this.sessionToken = (Long) in.readValue(Long.class.getClassLoader());
        this.status = in.readInt();
        // Any non-zero byte counts as true.
        this.needBindMobilePhone = in.readByte() != 0;
        this.needUpdate = in.readByte() != 0;
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
