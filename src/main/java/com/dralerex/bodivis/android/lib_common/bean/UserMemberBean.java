/*
 * A member record that serves both as a database row and as an object passed between screens,
 * through either Parcelable or Serializable. The Parcel constructor and writeToParcel move the
 * eight fields in one fixed order, using writeValue and readValue for the two Long ids so that
 * null survives the trip. The fields are otherwise plain and unchecked: ints default to 0, and
 * strings and ids default to null.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A member of the account (greenDAO entity, key memberId; UserMemberBeanDao). A member built from
 * the account's own user carries memberId AppConstants.minusOneLong.
 */
public class UserMemberBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private int birthday;
    private int gender;
    private String headImg;
    private String headImgSmall;
    private int height;
    /**
     * Boxed, so a member can exist with no key; compare ids with equals or after unboxing, because
     * == on two Long objects tests identity.
     */
    private Long memberId;
    private String nickName;
    private Long userId;

    /**
     * Leaves the ints at 0 and the strings and ids null; the setters fill in the rest.
     */
    public UserMemberBean() {
    }

    public UserMemberBean(int birthday, int gender, String headImg, String headImgSmall, int height, Long memberId, String nickName, Long userId) {
        this.birthday = birthday;
        this.gender = gender;
        this.headImg = headImg;
        this.headImgSmall = headImgSmall;
        this.height = height;
        this.memberId = memberId;
        this.nickName = nickName;
        this.userId = userId;
    }

    protected UserMemberBean(Parcel in) {
        birthday = in.readInt();
        gender = in.readInt();
        headImg = in.readString();
        headImgSmall = in.readString();
        height = in.readInt();
        // readValue with Long's class loader returns a Long or null, matching the writeValue in
        // writeToParcel; a plain readLong could not carry null.
        memberId = (Long) in.readValue(Long.class.getClassLoader());
        nickName = in.readString();
        userId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android finds this static field by its name when it rebuilds the member from a Parcel.
     */
    public static final Creator<UserMemberBean> CREATOR = new Creator<UserMemberBean>() {
        @Override
        public UserMemberBean createFromParcel(Parcel in) {
            return new UserMemberBean(in);
        }

        @Override
        public UserMemberBean[] newArray(int size) {
            return new UserMemberBean[size];
        }
    };

    /**
     * Writes the fields in the same order the Parcel constructor reads them; a new field must be
     * added at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(birthday);
        dest.writeInt(gender);
        dest.writeString(headImg);
        dest.writeString(headImgSmall);
        dest.writeInt(height);
        dest.writeValue(memberId);
        dest.writeString(nickName);
        dest.writeValue(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
