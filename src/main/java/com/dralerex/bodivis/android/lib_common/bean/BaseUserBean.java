/*
 * Holds a user's profile fields and moves them across Android component boundaries as a
 * Parcelable. Callers fill it through the no-arg constructor and the setters. CREATOR calls the
 * Parcel constructor, which reads the fields back in exactly the order writeToParcel wrote them.
 * The fields that can be null (the strings, the boxed currentId and the enum userType) each use an
 * encoding that lets null survive the round trip.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseUserBean implements Parcelable {

    private int birthday;
    private String email;
    private int gender;
    private String headImg;
    private String headImgSmall;
    private int height;
    private String mobilePhone;
    private String nickName;
    /**
     * This is a boxed Long, so it can be null. It is written with writeValue, which records null
     * as well; writeLong would need unboxing and would fail on null.
     */
    private Long currentId;
    private int userId;
    private UserType userType;
    private boolean needUpdate;

    public BaseUserBean() {
    }

    public int getBirthday() {
        return birthday;
    }

    public Long getCurrentId() {
        return currentId;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public int getHeight() {
        return height;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserId() {
        return userId;
    }

    public UserType getUserType() {
        return userType;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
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

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public static final Creator<BaseUserBean> CREATOR = new Creator<BaseUserBean>() {
        @Override
        public BaseUserBean[] newArray(int size) {
            return new BaseUserBean[size];
        }

        @Override
        public BaseUserBean createFromParcel(Parcel in) {
            BaseUserBean bean = new BaseUserBean(in);
            return bean;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here pairs with a read at the same position in the Parcel constructor.
        // Adding, removing or reordering a field on only one side shifts every later value.
        dest.writeInt(birthday);
        dest.writeString(email);
        dest.writeInt(gender);
        dest.writeString(headImg);
        dest.writeString(headImgSmall);
        dest.writeInt(height);
        dest.writeString(mobilePhone);
        dest.writeString(nickName);
        dest.writeValue(currentId);
        dest.writeInt(userId);
        // A null userType is written as -1, and any other value as its ordinal; for example, the
        // first declared constant is written as 0.
        dest.writeInt(userType == null ? -1 : userType.ordinal());
        dest.writeByte(needUpdate ? (byte) 1 : (byte) 0);
    }

    protected BaseUserBean(Parcel in) {
        birthday = in.readInt();
        email = in.readString();
        gender = in.readInt();
        headImg = in.readString();
        headImgSmall = in.readString();
        height = in.readInt();
        mobilePhone = in.readString();
        nickName = in.readString();
        currentId = (Long)in.readValue(Long.class.getClassLoader());
        userId = in.readInt();
        int tmpUserType = in.readInt();
        // The stored ordinal turns back into a constant: -1 gives null, and any other number
        // indexes UserType.values(). Both sides must therefore see the same constant order, and an
        // out-of-range number throws ArrayIndexOutOfBoundsException.
        userType = tmpUserType == -1 ? null : UserType.values()[tmpUserType];
        // Any nonzero byte reads back as true.
        needUpdate = in.readByte() != 0;
    }
}
