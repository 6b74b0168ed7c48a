/*
 * Holds one comment record that Gson fills from JSON through @SerializedName keys. It pairs the
 * comment's own fields, including its content, id and push date, with its poster's id, name,
 * avatar, gender and type, plus a like count, a like flag and two status codes. Callers read
 * values through getters, and three setters return the bean so status and user-type updates can be
 * chained.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

public class FirstCommentBean {
    /**
     * Fields have package-private access, so classes in this package can read or assign them
     * directly and bypass the setters; Gson fills them by reflection either way.
     */
    @SerializedName("commentContent")
    String commentContent;
    @SerializedName("dynamicStatus")
    int dynamicStatus;
    @SerializedName("firstCommentId")
    int firstCommentId;
    @SerializedName("firstCommentStatus")
    int firstCommentStatus;
    @SerializedName("gender")
    int gender;
    @SerializedName("headImg")
    String headImg;
    /**
     * isLike and likeNum are separate ints, and setIsLike leaves likeNum unchanged.
     */
    @SerializedName("isLike")
    int isLike;
    @SerializedName("likeNum")
    int likeNum;
    @SerializedName("pushDate")
    String pushDate;
    @SerializedName("userId")
    int userId;
    @SerializedName("userName")
    String userName;
    @SerializedName("userType")
    int userType;

    public String getCommentContent() {
        return commentContent;
    }

    public int getDynamicStatus() {
        return dynamicStatus;
    }

    public int getFirstCommentId() {
        return firstCommentId;
    }

    public int getFirstCommentStatus() {
        return firstCommentStatus;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getPushDate() {
        return pushDate;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    /**
     * Returns this, so bean.setDynamicStatus(1).setFirstCommentStatus(0).setUserType(2) updates
     * three fields in one expression; the other setters return void.
     */
    public FirstCommentBean setDynamicStatus(int dynamicStatus) {
        this.dynamicStatus = dynamicStatus;
        return this;
    }

    public void setFirstCommentId(int firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    public FirstCommentBean setFirstCommentStatus(int firstCommentStatus) {
        this.firstCommentStatus = firstCommentStatus;
        return this;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public FirstCommentBean setUserType(int userType) {
        this.userType = userType;
        return this;
    }
}
