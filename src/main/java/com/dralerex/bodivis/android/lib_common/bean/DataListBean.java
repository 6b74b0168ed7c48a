/*
 * Holds one row of a server list that Gson fills by reflection, copying each JSON key named in a
 * @SerializedName annotation into its field. The type is flat and wide, so any one payload sets
 * only some fields and the rest keep their Java defaults. Callers read values through plain
 * getters and change them through setters, which store what they are given. setDynamicType,
 * setReadNum and setHide return the bean so edits can be chained. Two boolean fields, isHide and
 * isCanClickHistory, have setters named without their is prefix, and only isHide has an explicit
 * key.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so Java supplies the public no-arg one. Gson builds instances
 * through it and then sets only the fields whose keys appear in the payload, so an absent int
 * stays 0, an absent float 0.0f, an absent boolean false and an absent String or List null.
 */
public class DataListBean {

    @SerializedName("activityId")
    private int activityId;
    @SerializedName("articleId")
    private int articleId;
    @SerializedName("bodyEvaluaId")
    private int bodyEvaluaId;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("channel")
    private int channel;
    @SerializedName("collectionContent")
    private String collectionContent;
    @SerializedName("collectionImg")
    private String collectionImg;
    @SerializedName("collectionNumber")
    private int collectionNumber;
    @SerializedName("commentContent")
    private String commentContent;
    @SerializedName("commentContentText")
    private String commentContentText;
    /**
     * commentsSecondId, firstCommentId and SecondCommentId are three separate keys, and nothing
     * here copies one into another, so a reader must use the key the payload actually carries.
     */
    @SerializedName("commentsSecondId")
    private int commentsSecondId;
    @SerializedName("content")
    private String content;
    @SerializedName("contentImg")
    private String contentImg;
    /**
     * createTime, pushDate, startTime, endTime and similar fields keep dates as raw text; the bean
     * does no parsing, so any format handling falls to whoever reads them.
     */
    @SerializedName("coverImg")
    private String coverImg;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("data")
    private String data;
    @SerializedName("detailImg")
    private String detailImg;
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("dynamicContent")
    private String dynamicContent;
    @SerializedName("dynamicId")
    private int dynamicId;
    @SerializedName("dynamicImg")
    private String dynamicImg;
    @SerializedName("dynamicType")
    private int dynamicType;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("evaluateId")
    private int evaluateId;
    @SerializedName("experienceReportId")
    private int experienceReportId;
    @SerializedName("fansId")
    private int fansId;
    /**
     * Declared as float, so a JSON number such as 72.35 is narrowed to float precision on parsing;
     * DayListBean stores the same keys as double.
     */
    @SerializedName("fatWeight")
    private float fatWeight;
    @SerializedName("firstCommentId")
    private int firstCommentId;
    @SerializedName("gender")
    private int gender;
    /**
     * headImg and headImgUrl are independent String keys, as are recommendImg/recommendImgUrl and
     * shareImg/shareImgUrl, and none falls back to another when null or empty.
     */
    @SerializedName("headImg")
    private String headImg;
    @SerializedName("headImgUrl")
    private String headImgUrl;
    @SerializedName("imgUrl")
    private String imgUrl;
    /**
     * isLike is an int rather than a boolean, so the payload sends a number; its accessors are
     * getIsLike and setIsLike, unlike the boolean isHide whose setter drops the prefix.
     */
    @SerializedName("isLike")
    private int isLike;
    @SerializedName("language")
    private String language;
    /**
     * likeNum and likeNumber are bound to two different keys and kept apart; setting one leaves
     * the other unchanged, so which value a reader sees depends on which key the response filled.
     */
    @SerializedName("likeNum")
    private int likeNum;
    @SerializedName("likeNumber")
    private int likeNumber;
    @SerializedName("myContent")
    private String myContent;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("origin")
    private String origin;
    @SerializedName("prefixText")
    private String prefixText;
    @SerializedName("pushDate")
    private String pushDate;
    /**
     * readNum and readNumber follow the same split as likeNum and likeNumber: two keys, two
     * independent fields, and no syncing between them.
     */
    @SerializedName("readNum")
    private int readNum;
    @SerializedName("readNumber")
    private int readNumber;
    @SerializedName("recommendImg")
    private String recommendImg;
    @SerializedName("recommendImgUrl")
    private String recommendImgUrl;
    @SerializedName("recordDate")
    private String recordDate;
    @SerializedName("replyText")
    private String replyText;
    @SerializedName("replyUserId")
    private int replyUserId;
    @SerializedName("replyUserName")
    private String replyUserName;
    @SerializedName("secondCommentCount")
    private int secondCommentCount;
    /**
     * The annotation uses the capitalised key SecondCommentId, matching the field's capitalised
     * name; Gson matches keys case-sensitively, so a payload sending secondCommentId in lower case
     * would not reach this field.
     */
    @SerializedName("SecondCommentId")
    private int SecondCommentId;
    @SerializedName("shareContent")
    private String shareContent;
    @SerializedName("shareImg")
    private String shareImg;
    @SerializedName("shareImgUrl")
    private String shareImgUrl;
    @SerializedName("shareTitle")
    private String shareTitle;
    @SerializedName("startTime")
    private String startTime;
    /**
     * state and status are separate int keys and stateText is a separate String; nothing here
     * derives stateText from state, so they can disagree when set independently.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("stateText")
    private String stateText;
    @SerializedName("status")
    private int status;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;
    /**
     * underway is a primitive boolean, so a missing key reads back as false through isUnderway().
     */
    @SerializedName("underway")
    private boolean underway;
    @SerializedName("updateTime")
    private String updateTime;
    @SerializedName("url")
    private String url;
    @SerializedName("userAdvise")
    private String userAdvise;
    @SerializedName("userAdviseId")
    private int userAdviseId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("userMemberId")
    private int userMemberId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userType")
    private int userType;
    @SerializedName("weight")
    private float weight;
    /**
     * Both lists are held by reference. getReplyList and getSecondCommentList return the same
     * object the bean holds, so a caller that edits the returned list changes this bean too, and
     * either list is null when its key is absent.
     */
    @SerializedName("replyList")
    private List<String> replyList;
    @SerializedName("secondCommentList")
    private List<SecondCommentListBean> secondCommentList;
    /**
     * isHide is read from the JSON key isHide; its accessors are isHide() and setHide(), and
     * setHide returns the bean for chaining.
     */
    @SerializedName("isHide")
    private boolean isHide;

    /**
     * Getters return fields as stored, with no conversion or null guard; String and List getters
     * return null for keys the payload omitted.
     */
    public int getActivityId() {
        return activityId;
    }

    public int getArticleId() {
        return articleId;
    }

    public int getBodyEvaluaId() {
        return bodyEvaluaId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getChannel() {
        return channel;
    }

    public String getCollectionContent() {
        return collectionContent;
    }

    public String getCollectionImg() {
        return collectionImg;
    }

    public int getCollectionNumber() {
        return collectionNumber;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentContentText() {
        return commentContentText;
    }

    public int getCommentsSecondId() {
        return commentsSecondId;
    }

    public String getContent() {
        return content;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public String getDynamicImg() {
        return dynamicImg;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEvaluateId() {
        return evaluateId;
    }

    public int getExperienceReportId() {
        return experienceReportId;
    }

    public int getFansId() {
        return fansId;
    }

    public float getFatWeight() {
        return fatWeight;
    }

    public int getFirstCommentId() {
        return firstCommentId;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsLike() {
        return isLike;
    }

    public String getLanguage() {
        return language;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public String getMyContent() {
        return myContent;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public String getPushDate() {
        return pushDate;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public String getRecommendImg() {
        return recommendImg;
    }

    public String getRecommendImgUrl() {
        return recommendImgUrl;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getReplyText() {
        return replyText;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public int getSecondCommentCount() {
        return secondCommentCount;
    }

    public int getSecondCommentId() {
        return SecondCommentId;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isUnderway() {
        return underway;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAdvise() {
        return userAdvise;
    }

    public int getUserAdviseId() {
        return userAdviseId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserMemberId() {
        return userMemberId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public float getWeight() {
        return weight;
    }

    public List<String> getReplyList() {
        return replyList;
    }

    public List<SecondCommentListBean> getSecondCommentList() {
        return secondCommentList;
    }

    /**
     * Returns this so calls chain. For example, new
     * DataListBean().setDynamicType(2).setReadNum(10).setHide(true) yields one bean with
     * dynamicType 2, readNum 10 and isHide true. Most other setters return void and end a chain.
     */
    public DataListBean setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
        return this;
    }

    /**
     * Plain setters overwrite the field with no validation; negative ids, empty strings and null
     * are stored as given.
     */
    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setBodyEvaluaId(int bodyEvaluaId) {
        this.bodyEvaluaId = bodyEvaluaId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCollectionContent(String collectionContent) {
        this.collectionContent = collectionContent;
    }

    public void setCollectionImg(String collectionImg) {
        this.collectionImg = collectionImg;
    }

    public void setCollectionNumber(int collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentContentText(String commentContentText) {
        this.commentContentText = commentContentText;
    }

    public void setCommentsSecondId(int commentsSecondId) {
        this.commentsSecondId = commentsSecondId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setDynamicImg(String dynamicImg) {
        this.dynamicImg = dynamicImg;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEvaluateId(int evaluateId) {
        this.evaluateId = evaluateId;
    }

    public void setExperienceReportId(int experienceReportId) {
        this.experienceReportId = experienceReportId;
    }

    public void setFansId(int fansId) {
        this.fansId = fansId;
    }

    public void setFatWeight(float fatWeight) {
        this.fatWeight = fatWeight;
    }

    public void setFirstCommentId(int firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public void setMyContent(String myContent) {
        this.myContent = myContent;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    /**
     * Chainable like setDynamicType; it changes readNum only and leaves readNumber as it was.
     */
    public DataListBean setReadNum(int readNum) {
        this.readNum = readNum;
        return this;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public void setRecommendImg(String recommendImg) {
        this.recommendImg = recommendImg;
    }

    public void setRecommendImgUrl(String recommendImgUrl) {
        this.recommendImgUrl = recommendImgUrl;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setSecondCommentCount(int secondCommentCount) {
        this.secondCommentCount = secondCommentCount;
    }

    /**
     * The parameter secondCommentId differs from the field SecondCommentId only in case, so the
     * bare assignment writes the field without needing this.
     */
    public void setSecondCommentId(int secondCommentId) {
        SecondCommentId = secondCommentId;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnderway(boolean underway) {
        this.underway = underway;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAdvise(String userAdvise) {
        this.userAdvise = userAdvise;
    }

    public void setUserAdviseId(int userAdviseId) {
        this.userAdviseId = userAdviseId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserMemberId(int userMemberId) {
        this.userMemberId = userMemberId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up in this bean.
     */
    public void setReplyList(List<String> replyList) {
        this.replyList = replyList;
    }

    public void setSecondCommentList(List<SecondCommentListBean> secondCommentList) {
        this.secondCommentList = secondCommentList;
    }

    private boolean isCanClickHistory ;

    /**
     * Writes isHide and returns this, so it can end or continue a chain started by setDynamicType
     * or setReadNum.
     */
    public DataListBean setHide(boolean hide) {
        isHide = hide;
        return this;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isCanClickHistory() {
        return isCanClickHistory;
    }

    /**
     * Like setHide, this setter drops the is prefix, but it returns void and cannot be chained.
     */
    public void setCanClickHistory(boolean canClickHistory) {
        isCanClickHistory = canClickHistory;
    }
}
