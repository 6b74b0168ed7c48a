/*
 * Carries one recommended item as parsed from JSON: identifiers, display text, image addresses,
 * share texts, counters and a time window. Gson maps each field from the key named in its
 * @SerializedName. Callers read or change fields only through the getters and setters, which do no
 * checks or conversions.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * This class is neither Serializable nor Parcelable, so as it stands an instance cannot be put
 * into a Bundle through putSerializable or putParcelable.
 */
public class RecommendListBean {

    /**
     * Both ids and the three counters are primitive ints. A key that is missing or null in the
     * JSON leaves them at 0, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("activityId")
    private int activityId;
    @SerializedName("articleId")
    private int articleId;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("collectionNumber")
    private int collectionNumber;
    @SerializedName("coverImg")
    private String coverImg;
    /**
     * Times stay as the raw strings from the payload. Nothing here parses or compares startTime,
     * endTime or updateTime, so any ordering needs parsing by the caller first.
     */
    @SerializedName("endTime")
    private String endTime;
    /**
     * Several image address fields sit side by side: imgUrl, coverImg, recommendImgUrl, shareImg
     * and shareImgUrl. Each is filled only from its own key, and none falls back to another when
     * empty.
     */
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("language")
    private String language;
    @SerializedName("likeNumber")
    private int likeNumber;
    @SerializedName("origin")
    private String origin;
    @SerializedName("readNumber")
    private int readNumber;
    @SerializedName("recommendImgUrl")
    private String recommendImgUrl;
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
    @SerializedName("title")
    private String title;
    /**
     * type is the raw int from the payload; this class gives its values no meaning and does no
     * range check.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("updateTime")
    private String updateTime;
    /**
     * url is kept exactly as given, with no validation or encoding, and stays null if the key is
     * missing.
     */
    @SerializedName("url")
    private String url;

    public int getActivityId() {
        return activityId;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCollectionNumber() {
        return collectionNumber;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLanguage() {
        return language;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public String getOrigin() {
        return origin;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public String getRecommendImgUrl() {
        return recommendImgUrl;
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

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters here overwrite one field and return nothing, so they cannot be chained. They apply
     * no bounds, so a negative count is stored unchanged.
     */
    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCollectionNumber(int collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public void setRecommendImgUrl(String recommendImgUrl) {
        this.recommendImgUrl = recommendImgUrl;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
