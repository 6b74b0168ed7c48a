/*
 * Holds one flat set of values that Gson reads from or writes to JSON. Each annotated field is
 * bound to the key named in its @SerializedName, and the few unannotated fields are bound by their
 * own field name under Gson's default naming. Gson's reflective adapter reads and writes the
 * fields directly, so the getters and setters are not on the parsing path; they are how other code
 * reads or changes an instance afterwards. No method computes anything: each accessor reads or
 * writes one field, and two accessor pairs share the dataBewrite field. Implementing Serializable
 * lets an instance go through Java object streams, which only succeeds if every nested bean and
 * list it references is serializable too.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * There is no explicit constructor, so Gson and callers use the implicit no-argument one, and
 * every field starts at its Java default. Nothing validates or normalizes a value once it is set.
 * Setters come in two shapes: most return void, while some return this so calls can be chained, as
 * in new DataBean().setUsername(a).setAccess_token(b). Changing a chaining setter back to void
 * breaks any caller that chains through it.
 */
public class DataBean implements Serializable {

    @SerializedName("username")
    private String username;
    /**
     * The annotation pins the JSON key, so the Java field can be renamed without changing what is
     * parsed. That holds for every annotated field here.
     */
    @SerializedName("access_token")
    private String access_token;
    /**
     * No annotation, so Gson uses the field name itself as the key. Renaming this field, or email,
     * full_name, profile_picture, shareTitle, shareContent or shareImg, silently changes the key
     * that is read and written.
     */
    private String requestToken;
    private String email;
    /**
     * A boxed Long, unlike the primitive fields, so it is null when the key is absent or
     * explicitly null. Unboxing it, for example by assigning it to a long or comparing it with ==
     * against a long, then throws NullPointerException.
     */
    @SerializedName("memberId")
    private Long memberId;
    @SerializedName("nickName")
    private String nickName;
    private String full_name;
    @SerializedName("keepToken")
    private String keepToken;
    /**
     * A primitive, so a missing key and an explicit 0 both leave 0 here. Callers cannot use this
     * field to tell "not sent" apart from "sent as zero". The same holds for every int, float,
     * double and boolean field, where a missing boolean reads as false.
     */
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("flag")
    private boolean flag;
    @SerializedName("mobilePhone")
    private String mobilePhone;
    @SerializedName("needBindMobilePhone")
    private boolean needBindMobilePhone;
    @SerializedName("logSwitch")
    private int logSwitch;
    @SerializedName("gender")
    private int gender;
    @SerializedName("bindFlag")
    private boolean bindFlag;
    @SerializedName("existFlag")
    private boolean existFlag;
    /**
     * Gson parses the nested JSON object into a MonthTrendBean. The field stays null when the key
     * is missing or null, so callers must check it before reading through it. The same holds for
     * every nested bean field.
     */
    @SerializedName("monthTrend")
    private MonthTrendBean monthTrend;
    @SerializedName("unReadCount")
    private int unReadCount;
    @SerializedName("userId")
    private int userId;
    private String profile_picture;
    @SerializedName("uploadFlag")
    private boolean uploadFlag;
    @SerializedName("saveRecordFlag")
    private boolean saveRecordFlag;
    @SerializedName("updateFlag")
    private boolean updateFlag;
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("changeFlag")
    private boolean changeFlag;
    /**
     * Typed as String, so Gson accepts both "id": "12" and "id": 12, and the numeric form is
     * stored as the text "12".
     */
    @SerializedName("id")
    private String id;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("changePwFlag")
    private boolean changePwFlag;
    @SerializedName("evaluaData")
    private EvaluaDataBean evaluaData;
    @SerializedName("setupFlag")
    private boolean setupFlag;
    @SerializedName("keepBind")
    private boolean keepBind;
    @SerializedName("dataBewrite")
    private DataBewriteBean dataBewrite;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    /**
     * Gson builds the list from the element type in the generic signature. A missing key leaves it
     * null, while an empty JSON array gives an empty list, so null and empty are different states
     * for every list field here.
     */
    @SerializedName("dayTrendList")
    private List<DayTrendListBean> dayTrendList;
    /**
     * A float keeps about seven significant digits, so a JSON value such as 72.123456 is stored as
     * roughly 72.12346.
     */
    @SerializedName("averageValue")
    private float averageValue;

    /**
     * Typed as String even though the name suggests a number. A JSON 3 arrives as "3", and any
     * arithmetic needs an explicit parse that also handles text that is not a number.
     */
    @SerializedName("count")
    private String count;

    @SerializedName("url")
    private String url;
    /**
     * The JSON key is spelled stausInfo while the field and its accessors use statusInfo. Only a
     * key spelled exactly stausInfo fills this field, and serialization writes that same spelling.
     */
    @SerializedName("stausInfo")
    private String statusInfo;
    @SerializedName("targetDesc")
    private String targetDesc;
    @SerializedName("needUpdate")
    private boolean needUpdate;
    /**
     * The annotation shares a line with its field but binds the key guestEvaluaData the same way
     * as the other fields.
     */
    @SerializedName("guestEvaluaData") private GuestEvaluaDataBean guestEvaluaData;
    @SerializedName("invited")
    private boolean invited;
    /**
     * An int, so a fractional JSON value such as 170.5 does not truncate. Gson's int parsing
     * rejects it, and the whole fromJson call fails with a syntax exception. targetWeight, year,
     * month and birthday below behave the same way.
     */
    @SerializedName("height")
    private int height;
    @SerializedName("unit")
    private int unit;
    /**
     * A float, so a fractional value like 65.4 parses here. The int-typed targetWeight would
     * reject the same value.
     */
    @SerializedName("weight")
    private float weight;
    @SerializedName("weightState")
    private String weightState;
    @SerializedName("differWeight")
    private float differWeight;
    /**
     * minValue, maxValue and differValue are stored exactly as parsed. No code here keeps minValue
     * at or below maxValue, or derives differValue from the other two.
     */
    @SerializedName("minValue")
    private float minValue;
    @SerializedName("maxValue")
    private float maxValue;
    @SerializedName("differValue")
    private float differValue;

    @SerializedName("deleteFlag")
    private boolean deleteFlag;
    @SerializedName("countMap")
    private CountMapBean countMap;
    @SerializedName("weekTrend")
    private List<WeekTrendBean> weekTrend;
    @SerializedName("dataList")
    private List<DataListBean> dataList;
    @SerializedName("sportDesc")
    private String sportDesc;
    @SerializedName("bmi")
    private float bmi;
    @SerializedName("weightStateCode")
    private int weightStateCode;
    @SerializedName("yearTrend")
    private YearTrendBean yearTrend;
    /**
     * An int, while targetWeightDouble further down holds a float. A target of 60.5 only fits the
     * latter, and sending it under this key makes parsing fail.
     */
    @SerializedName("targetWeight")
    private int targetWeight;
    @SerializedName("recordList")
    private List<String> recordList;
    @SerializedName("orgCode")
    private int orgCode;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("status")
    private int status;
    @SerializedName("targetUserType")
    private int targetUserType;
    @SerializedName("sportContent")
    private List<String> sportContent;
    @SerializedName("bodyEvalua")
    private BodyEvaluaBean bodyEvalua;
    @SerializedName("recommendList")
    private List<RecommendListBean> recommendList;
    @SerializedName("fatLevel")
    private int fatLevel;
    @SerializedName("waterWeightStateCode")
    private int waterWeightStateCode;
    /**
     * Each JSON object in the array becomes one Map from string keys to Integer values. For
     * example, [{"a": 2}] parses, but {"a": 2.5} or a value beyond the int range makes Gson's
     * Integer parsing fail for the whole document.
     */
    @SerializedName("noStandard")
    private List<Map<String,Integer>> noStandard;
    @SerializedName("title")
    private String title;
    @SerializedName("needRemind")
    private boolean needRemind;
    @SerializedName("differDays")
    private int differDays;
    @SerializedName("targetUserName")
    private String targetUserName;
    @SerializedName("breakfast")
    private List<String> breakfast;
    private String shareTitle;
    @SerializedName("year")
    private int year;
    @SerializedName("healthReport")
    private HealthReportBean healthReport;
    @SerializedName("remindList")
    private List<RemindListBean> remindList;
    @SerializedName("month")
    private int month;
    @SerializedName("virtualList")
    private List<VirtualListBean> virtualList;
    @SerializedName("targetHeadImg")
    private String targetHeadImg;
    @SerializedName("bmiStateCode")
    private int bmiStateCode;
    @SerializedName("boneWeightStateCode")
    private int boneWeightStateCode;
    @SerializedName("standardWeightMin")
    private float standardWeightMin;
    @SerializedName("fatPercentage")
    private float fatPercentage;
    private String shareContent;
    private String shareImg;
    /**
     * A primitive long, so values beyond the int range, up to 2^63 - 1, fit. A missing key still
     * reads as 0 rather than null.
     */
    @SerializedName("sessionToken")
    private long sessionToken;
    /**
     * A double, while nearby waterWeight and fatPercentage are float. Mixing them widens the float
     * to double, so 0.1f takes part in arithmetic as 0.10000000149011612, not 0.1.
     */
    @SerializedName("muscleWeight")
    private double muscleWeight;
    /**
     * Held as a float, though the name says Double, so it carries float precision of about seven
     * significant digits.
     */
    @SerializedName("targetWeightDouble")
    private float targetWeightDouble;
    @SerializedName("operateList")
    private List<OperateListBean> operateList;
    @SerializedName("muscleWeightStateCode")
    private int muscleWeightStateCode;
    @SerializedName("heartRateDesc")
    private String heartRateDesc;
    @SerializedName("boneWeight")
    private double boneWeight;
    @SerializedName("proteinWeight")
    private double proteinWeight;
    @SerializedName("waterWeight")
    private float waterWeight;
    @SerializedName("targetDays")
    private int targetDays;
    @SerializedName("dynamicId")
    private int dynamicId;
    @SerializedName("frequencyDesc")
    private String frequencyDesc;
    @SerializedName("lunch")
    private List<String> lunch;
    @SerializedName("fatLevelState")
    private String fatLevelState;
    @SerializedName("auxiliaryDesc")
    private String auxiliaryDesc;
    @SerializedName("tipsContent")
    private String tipsContent;
    @SerializedName("quarterTrend")
    private QuarterTrendBean quarterTrend;
    @SerializedName("imgUrlList")
    private List<String> imgUrlList;
    @SerializedName("userMemberList")
    private List<UserMemberBean> userMemberList;
    @SerializedName("tipsDesc")
    private String tipsDesc;
    @SerializedName("lunchCalories")
    private String lunchCalories;
    /**
     * Each element is parsed as a DayListBean, a different element type from dayTrendList above.
     */
    @SerializedName("dayList")
    private List<DayListBean> dayList;
    @SerializedName("checkFlag")
    private boolean checkFlag;
    @SerializedName("type")
    private int type;
    @SerializedName("activityImgUrl")
    private String activityImgUrl;
    @SerializedName("bindUnionFlag")
    private boolean bindUnionFlag;
    @SerializedName("saveFlag")
    private boolean saveFlag;
    @SerializedName("publishTime")
    private String publishTime;
    @SerializedName("shareSimpleInfo")
    private ShareSimpleInfoBean shareSimpleInfo;
    @SerializedName("proteinWeightStateCode")
    private int proteinWeightStateCode;
    @SerializedName("firstComments")
    private FirstCommentBean firstComments;
    @SerializedName("imgUrl")
    private List<String> imgUrl;
    @SerializedName("targetGender")
    private int targetGender;
    @SerializedName("visceralFatPercentage")
    private float visceralFatPercentage;
    @SerializedName("articleCategoryList")
    private List<ArticleCategoryListBean> articleCategoryList;
    @SerializedName("titleDesc")
    private String titleDesc;
    @SerializedName("inviteFlag")
    private boolean inviteFlag;
    @SerializedName("drysalteryBanner")
    private List<DrysalteryBannerBean> drysalteryBanner;
    @SerializedName("visceralFatPercentageStateCode")
    private int visceralFatPercentageStateCode;
    @SerializedName("pageInfo")
    private PageInfoBean pageInfo;
    @SerializedName("shareImgUrl")
    private String shareImgUrl;
    @SerializedName("swMax")
    private float swMax;
    @SerializedName("standardWeightMax")
    private float standardWeightMax;
    @SerializedName("swMin")
    private float swMin;
    @SerializedName("activityId")
    private int activityId;
    /**
     * Same shape and parsing rules as noStandard: a list of maps whose values must be whole
     * numbers that fit in an int.
     */
    @SerializedName("standard")
    private List<Map<String, Integer>> standard;
    @SerializedName("dinner")
    private List<String> dinner;
    @SerializedName("score")
    private int score;
    @SerializedName("splashAdvertiseId")
    private int splashAdvertiseId;
    @SerializedName("dinnerCalories")
    private String dinnerCalories;
    @SerializedName("breakfastCalories")
    private String breakfastCalories;
    @SerializedName("dayCalories")
    private String dayCalories;
    @SerializedName("activityUrl")
    private String activityUrl;
    @SerializedName("userMedalList")
    private List<UserMedalListBean> userMedalList;
    @SerializedName("h5Url")
    private String h5Url;
    @SerializedName("dynamic")
    private DynamicBean dynamic;
    @SerializedName("dynamicStatus")
    private int dynamicStatus;
    @SerializedName("dynamicStatusText")
    private String dynamicStatusText;
    /**
     * The key is isHide, but the accessors are isHide() and setHide(). A JavaBeans-style tool
     * would therefore see a property named hide, while Gson still reads and writes the field under
     * isHide.
     */
    @SerializedName("isHide")
    private boolean isHide;
    @SerializedName("commonProblemList")
    private List<CommonProblemListBean> commonProblemList;
    @SerializedName("contentList")
    private List<String> contentList;

    @SerializedName("evaluaDate")
    private List<String> evaluaDate;
    @SerializedName("otherEvaluaList")
    private List<OtherDataBean> otherEvaluaList;

    @SerializedName("inviteList")
    private List<String> inviteList;
    @SerializedName("followState")
    private int followState;
    /**
     * Gson reads each array element into a boxed Float, and a JSON null element stays null inside
     * the list. Auto-unboxing such an element to float throws NullPointerException.
     */
    @SerializedName("valueList")
    private List<Float> valueList;
    @SerializedName("likeHeadImg")
    private likeHeadImgBean likeHeadImg;

    @SerializedName("unionList")
    private List<unionListBean> unionList;

    @SerializedName("targetUserId")
    private String targetUserId;
    /**
     * Its accessors are named isIsMe() and setIsMe(), not isMe()/setMe(), because the field itself
     * starts with "is".
     */
    @SerializedName("isMe")
    private boolean isMe;
    @SerializedName("delFlag")
    private boolean delFlag;

    @SerializedName("isCollected")
    private boolean isCollected;
    @SerializedName("firstRecordLastTime")
    private String firstRecordLastTime;

    @SerializedName("isLikesDynamic")
    private boolean isLikesDynamic;

    /**
     * Uses the same element type as userMedalList, but it is a separate list; filling one does not
     * touch the other.
     */
    @SerializedName("unReadList")
    private List<UserMedalListBean> unReadList;

    @SerializedName("isZhiMei")
    private boolean isZhiMei;

    /**
     * headImg and headImgSmall are independent strings. Nothing here derives one from the other or
     * ensures that both are set.
     */
    @SerializedName("headImg")
    private String headImg;
    @SerializedName("headImgSmall")
    private String headImgSmall;

    @SerializedName("showCommentPoint")
    private boolean showCommentPoint;
    @SerializedName("showFollowPoint")
    private boolean showFollowPoint;
    @SerializedName("showLikePoint")
    private boolean showLikePoint;

    @SerializedName("language")
    private String language;
    @SerializedName("saveEvaluaFlag")
    private boolean saveEvaluaFlag;

    /**
     * Held as a plain int, not as a date or a string, so any date it stands for must be decoded
     * elsewhere. A missing key reads as 0.
     */
    @SerializedName("birthday")
    private int birthday;
    @SerializedName("evaluateId")
    private int evaluateId;
    @SerializedName("forgetPwFlag")
    private boolean forgetPwFlag;
    @SerializedName("retCode")
    private int retCode;
    @SerializedName("retMsg")
    private String retMsg;
    @SerializedName("unbindFlag")
    private boolean unbindFlag;
    @SerializedName("urlList")
    private List<String> urlList;

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * bean. Every list getter here works this way.
     */
    public List<String> getInviteList() {
        return inviteList;
    }

    /**
     * Stores the caller's list reference as given, with no copy and no null check, and returns
     * this so it can be chained. Later changes the caller makes to that list show through this
     * bean.
     */
    public DataBean setInviteList(List<String> inviteList) {
        this.inviteList = inviteList;
        return this;
    }

    public List<OtherDataBean> getOtherEvaluaList() {
        return otherEvaluaList;
    }

    /**
     * Also stores the caller's reference, but returns void, so it cannot be chained like
     * setInviteList.
     */
    public void setOtherEvaluaList(List<OtherDataBean> otherEvaluaList) {
        this.otherEvaluaList = otherEvaluaList;
    }

    public List<String> getEvaluaDate() {
        return evaluaDate;
    }

    public void setEvaluaDate(List<String> evaluaDate) {
        this.evaluaDate = evaluaDate;
    }

    public String getDynamicStatusText() {
        return dynamicStatusText;
    }

    public DataBean setDynamicStatusText(String dynamicStatusText) {
        this.dynamicStatusText = dynamicStatusText;
        return this;
    }

    /**
     * Reads the isHide field. The setter for the same field is setHide(), not setIsHide().
     */
    public boolean isHide() {
        return isHide;
    }

    /**
     * Writes the isHide field and returns this. Because the parameter is named hide, the
     * assignment needs no this. qualifier.
     */
    public DataBean setHide(boolean hide) {
        isHide = hide;
        return this;
    }

    public int getDynamicStatus() {
        return dynamicStatus;
    }

    public DataBean setDynamicStatus(int dynamicStatus) {
        this.dynamicStatus = dynamicStatus;
        return this;
    }

    public String getH5Url() {
        return h5Url;
    }

    public DataBean setH5Url(String h5Url) {
        this.h5Url = h5Url;
        return this;
    }

    /**
     * Returns the same list instance that Gson stored, or null if the key was absent.
     */
    public List<UserMedalListBean> getUserMedalList() {
        return userMedalList;
    }

    public void setUserMedalList(List<UserMedalListBean> userMedalList) {
        this.userMedalList = userMedalList;
    }

    public List<String> getContentList() {
        return contentList;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getDayCalories() {
        return dayCalories;
    }

    public void setDayCalories(String dayCalories) {
        this.dayCalories = dayCalories;
    }

    public String getBreakfastCalories() {
        return breakfastCalories;
    }

    public void setBreakfastCalories(String breakfastCalories) {
        this.breakfastCalories = breakfastCalories;
    }

    public String getDinnerCalories() {
        return dinnerCalories;
    }

    public void setDinnerCalories(String dinnerCalories) {
        this.dinnerCalories = dinnerCalories;
    }

    public int getSplashAdvertiseId() {
        return splashAdvertiseId;
    }

    public void setSplashAdvertiseId(int splashAdvertiseId) {
        this.splashAdvertiseId = splashAdvertiseId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<String> getDinner() {
        return dinner;
    }

    public void setDinner(List<String> dinner) {
        this.dinner = dinner;
    }

    /**
     * The setter comes before its getter here. The order has no effect, since each method touches
     * only the standard field.
     */
    public void setStandard(List<Map<String, Integer>> standard) {
        this.standard = standard;
    }

    /**
     * Returns the stored list of maps directly, so changing a map in it changes this bean's data.
     */
    public List<Map<String, Integer>> getStandard() {
        return standard;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public float getSwMin() {
        return swMin;
    }

    public void setSwMin(float swMin) {
        this.swMin = swMin;
    }

    public float getStandardWeightMax() {
        return standardWeightMax;
    }

    public void setStandardWeightMax(float standardWeightMax) {
        this.standardWeightMax = standardWeightMax;
    }

    public float getSwMax() {
        return swMax;
    }

    public void setSwMax(float swMax) {
        this.swMax = swMax;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    /**
     * Null unless the JSON held a pageInfo object or a caller set one.
     */
    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getVisceralFatPercentageStateCode() {
        return visceralFatPercentageStateCode;
    }

    public void setVisceralFatPercentageStateCode(int visceralFatPercentageStateCode) {
        this.visceralFatPercentageStateCode = visceralFatPercentageStateCode;
    }

    public List<DrysalteryBannerBean> getDrysalteryBanner() {
        return drysalteryBanner;
    }

    public void setDrysalteryBanner(List<DrysalteryBannerBean> drysalteryBanner) {
        this.drysalteryBanner = drysalteryBanner;
    }

    public boolean isInviteFlag() {
        return inviteFlag;
    }

    /**
     * Chainable setter: it returns this after storing the flag.
     */
    public DataBean setInviteFlag(boolean inviteFlag) {
        this.inviteFlag = inviteFlag;
        return this;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    public List<ArticleCategoryListBean> getArticleCategoryList() {
        return articleCategoryList;
    }

    public void setArticleCategoryList(List<ArticleCategoryListBean> articleCategoryList) {
        this.articleCategoryList = articleCategoryList;
    }

    public float getVisceralFatPercentage() {
        return visceralFatPercentage;
    }

    public void setVisceralFatPercentage(float visceralFatPercentage) {
        this.visceralFatPercentage = visceralFatPercentage;
    }

    public int getTargetGender() {
        return targetGender;
    }

    public void setTargetGender(int targetGender) {
        this.targetGender = targetGender;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public FirstCommentBean getFirstComments() {
        return firstComments;
    }

    public void setFirstComments(FirstCommentBean firstComments) {
        this.firstComments = firstComments;
    }

    public int getProteinWeightStateCode() {
        return proteinWeightStateCode;
    }

    public void setProteinWeightStateCode(int proteinWeightStateCode) {
        this.proteinWeightStateCode = proteinWeightStateCode;
    }

    public ShareSimpleInfoBean getShareSimpleInfo() {
        return shareSimpleInfo;
    }

    /**
     * Returns this, so it can be chained after other chainable setters such as setInvited.
     */
    public DataBean setShareSimpleInfo(ShareSimpleInfoBean shareSimpleInfo) {
        this.shareSimpleInfo = shareSimpleInfo;
        return this;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }

    @SerializedName("weight")
    public boolean isBindUnionFlag() {
        return bindUnionFlag;
    }

    public void setBindUnionFlag(boolean bindUnionFlag) {
        this.bindUnionFlag = bindUnionFlag;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns false both when the key was absent and when it was explicitly false.
     */
    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public List<DayListBean> getDayList() {
        return dayList;
    }

    public void setDayList(List<DayListBean> dayList) {
        this.dayList = dayList;
    }

    public String getLunchCalories() {
        return lunchCalories;
    }

    public void setLunchCalories(String lunchCalories) {
        this.lunchCalories = lunchCalories;
    }

    public String getTipsDesc() {
        return tipsDesc;
    }

    public void setTipsDesc(String tipsDesc) {
        this.tipsDesc = tipsDesc;
    }

    public List<UserMemberBean> getUserMemberList() {
        return userMemberList;
    }

    public void setUserMemberList(List<UserMemberBean> userMemberList) {
        this.userMemberList = userMemberList;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public QuarterTrendBean getQuarterTrend() {
        return quarterTrend;
    }

    public void setQuarterTrend(QuarterTrendBean quarterTrend) {
        this.quarterTrend = quarterTrend;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public String getAuxiliaryDesc() {
        return auxiliaryDesc;
    }

    public void setAuxiliaryDesc(String auxiliaryDesc) {
        this.auxiliaryDesc = auxiliaryDesc;
    }

    public String getFatLevelState() {
        return fatLevelState;
    }

    public void setFatLevelState(String fatLevelState) {
        this.fatLevelState = fatLevelState;
    }

    public List<String> getLunch() {
        return lunch;
    }

    public void setLunch(List<String> lunch) {
        this.lunch = lunch;
    }

    public String getFrequencyDesc() {
        return frequencyDesc;
    }

    public void setFrequencyDesc(String frequencyDesc) {
        this.frequencyDesc = frequencyDesc;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getTargetDays() {
        return targetDays;
    }

    public void setTargetDays(int targetDays) {
        this.targetDays = targetDays;
    }

    /**
     * Returns the float as parsed. Comparing it with the double-typed boneWeight or proteinWeight
     * promotes it to double first.
     */
    public float getWaterWeight() {
        return waterWeight;
    }

    public void setWaterWeight(float waterWeight) {
        this.waterWeight = waterWeight;
    }

    public double getProteinWeight() {
        return proteinWeight;
    }

    public void setProteinWeight(double proteinWeight) {
        this.proteinWeight = proteinWeight;
    }

    public double getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(double boneWeight) {
        this.boneWeight = boneWeight;
    }

    public String getHeartRateDesc() {
        return heartRateDesc;
    }

    public void setHeartRateDesc(String heartRateDesc) {
        this.heartRateDesc = heartRateDesc;
    }

    public int getMuscleWeightStateCode() {
        return muscleWeightStateCode;
    }

    public void setMuscleWeightStateCode(int muscleWeightStateCode) {
        this.muscleWeightStateCode = muscleWeightStateCode;
    }

    public List<OperateListBean> getOperateList() {
        return operateList;
    }

    public void setOperateList(List<OperateListBean> operateList) {
        this.operateList = operateList;
    }

    public float getTargetWeightDouble() {
        return targetWeightDouble;
    }

    public void setTargetWeightDouble(float targetWeightDouble) {
        this.targetWeightDouble = targetWeightDouble;
    }

    public double getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(double muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    /**
     * Returns 0 when the key was absent, so 0 cannot be told apart from a real value of zero here.
     */
    public long getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(long sessionToken) {
        this.sessionToken = sessionToken;
    }

    public boolean isBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(boolean bindFlag) {
        this.bindFlag = bindFlag;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public float getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(float fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public float getStandardWeightMin() {
        return standardWeightMin;
    }

    public void setStandardWeightMin(float standardWeightMin) {
        this.standardWeightMin = standardWeightMin;
    }

    public int getBoneWeightStateCode() {
        return boneWeightStateCode;
    }

    public void setBoneWeightStateCode(int boneWeightStateCode) {
        this.boneWeightStateCode = boneWeightStateCode;
    }

    public int getBmiStateCode() {
        return bmiStateCode;
    }

    public void setBmiStateCode(int bmiStateCode) {
        this.bmiStateCode = bmiStateCode;
    }

    public String getTargetHeadImg() {
        return targetHeadImg;
    }

    public void setTargetHeadImg(String targetHeadImg) {
        this.targetHeadImg = targetHeadImg;
    }

    public List<VirtualListBean> getVirtualList() {
        return virtualList;
    }

    public void setVirtualList(List<VirtualListBean> virtualList) {
        this.virtualList = virtualList;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public List<RemindListBean> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<RemindListBean> remindList) {
        this.remindList = remindList;
    }

    public HealthReportBean getHealthReport() {
        return healthReport;
    }

    public void setHealthReport(HealthReportBean healthReport) {
        this.healthReport = healthReport;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public YearTrendBean getYearTrend() {
        return yearTrend;
    }

    public void setYearTrend(YearTrendBean yearTrend) {
        this.yearTrend = yearTrend;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public List<String> getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(List<String> breakfast) {
        this.breakfast = breakfast;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public int getDifferDays() {
        return differDays;
    }

    public void setDifferDays(int differDays) {
        this.differDays = differDays;
    }

    public boolean isNeedRemind() {
        return needRemind;
    }

    public DataBean setNeedRemind(boolean needRemind) {
        this.needRemind = needRemind;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the list itself or null. An empty list means the JSON held an empty array.
     */
    public List<Map<String, Integer>> getNoStandard() {
        return noStandard;
    }

    public void setNoStandard(List<Map<String, Integer>> noStandard) {
        this.noStandard = noStandard;
    }

    public int getWaterWeightStateCode() {
        return waterWeightStateCode;
    }

    public void setWaterWeightStateCode(int waterWeightStateCode) {
        this.waterWeightStateCode = waterWeightStateCode;
    }

    public int getFatLevel() {
        return fatLevel;
    }

    public void setFatLevel(int fatLevel) {
        this.fatLevel = fatLevel;
    }

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public BodyEvaluaBean getBodyEvalua() {
        return bodyEvalua;
    }

    public void setBodyEvalua(BodyEvaluaBean bodyEvalua) {
        this.bodyEvalua = bodyEvalua;
    }

    public List<String> getSportContent() {
        return sportContent;
    }

    public void setSportContent(List<String> sportContent) {
        this.sportContent = sportContent;
    }

    public int getTargetUserType() {
        return targetUserType;
    }

    public void setTargetUserType(int targetUserType) {
        this.targetUserType = targetUserType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Stores the text unparsed and returns this. No format is checked, and nothing compares it
     * with startTime.
     */
    public DataBean setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public DataBean setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(int orgCode) {
        this.orgCode = orgCode;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    /**
     * Chainable setter for the field bound by its own name, so it writes the JSON key
     * profile_picture.
     */
    public DataBean setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
        return this;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * Returns this. The value is kept only in memory here; nothing in this class persists it.
     */
    public DataBean setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public List<String> getRecordList() {
        return recordList;
    }

    public DataBean setRecordList(List<String> recordList) {
        this.recordList = recordList;
        return this;
    }

    /**
     * Returns the int form of the target. targetWeightDouble is stored separately, and neither one
     * is derived from the other.
     */
    public int getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(int targetWeight) {
        this.targetWeight = targetWeight;
    }

    public int getWeightStateCode() {
        return weightStateCode;
    }

    public void setWeightStateCode(int weightStateCode) {
        this.weightStateCode = weightStateCode;
    }

    /**
     * Returns the parsed value as is. Nothing recomputes it from weight and height.
     */
    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getSportDesc() {
        return sportDesc;
    }

    public void setSportDesc(String sportDesc) {
        this.sportDesc = sportDesc;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public List<WeekTrendBean> getWeekTrend() {
        return weekTrend;
    }

    public void setWeekTrend(List<WeekTrendBean> weekTrend) {
        this.weekTrend = weekTrend;
    }

    public CountMapBean getCountMap() {
        return countMap;
    }

    public void setCountMap(CountMapBean countMap) {
        this.countMap = countMap;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public float getDifferValue() {
        return differValue;
    }

    public void setDifferValue(float differValue) {
        this.differValue = differValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getDifferWeight() {
        return differWeight;
    }

    public void setDifferWeight(float differWeight) {
        this.differWeight = differWeight;
    }

    /**
     * weightState is free text, while weightStateCode holds the int form. The two are set
     * independently, and nothing keeps them consistent.
     */
    public String getWeightState() {
        return weightState;
    }

    public void setWeightState(String weightState) {
        this.weightState = weightState;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isInvited() {
        return invited;
    }

    public DataBean setInvited(boolean invited) {
        this.invited = invited;
        return this;
    }

    public GuestEvaluaDataBean getGuestEvaluaData() {
        return guestEvaluaData;
    }

    public void setGuestEvaluaData(GuestEvaluaDataBean guestEvaluaData) {
        this.guestEvaluaData = guestEvaluaData;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getTargetDesc() {
        return targetDesc;
    }

    public void setTargetDesc(String targetDesc) {
        this.targetDesc = targetDesc;
    }

    /**
     * Reads the field filled from the JSON key stausInfo.
     */
    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the raw text. Callers needing a number must parse it, for example with
     * Integer.parseInt, and handle null or non-numeric input.
     */
    public String getCount() {
        return count;
    }

    /**
     * Chainable. Since the field is a String, even numeric counts must be passed as text, for
     * example "5".
     */
    public DataBean setCount(String count) {
        this.count = count;
        return this;
    }

    public float getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(float averageValue) {
        this.averageValue = averageValue;
    }

    public List<DayTrendListBean> getDayTrendList() {
        return dayTrendList;
    }

    public void setDayTrendList(List<DayTrendListBean> dayTrendList) {
        this.dayTrendList = dayTrendList;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public DataBean setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    /**
     * Chainable. The id is a String, so a numeric id must be converted to text first.
     */
    public DataBean setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Returns the boxed value, which is null when the key was absent or null. Callers should check
     * before unboxing.
     */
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

    public String getFull_name() {
        return full_name;
    }

    /**
     * Writes the unannotated full_name field, so its JSON key is the field name itself.
     */
    public DataBean setFull_name(String full_name) {
        this.full_name = full_name;
        return this;
    }

    public String getKeepToken() {
        return keepToken;
    }

    /**
     * Chainable setter for keepToken, which is bound to the key keepToken.
     */
    public DataBean setKeepToken(String keepToken) {
        this.keepToken = keepToken;
        return this;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean isNeedBindMobilePhone() {
        return needBindMobilePhone;
    }

    public void setNeedBindMobilePhone(boolean needBindMobilePhone) {
        this.needBindMobilePhone = needBindMobilePhone;
    }

    /**
     * Returns 0 when the key was absent. This class gives no meaning to other values.
     */
    public int getLogSwitch() {
        return logSwitch;
    }

    public void setLogSwitch(int logSwitch) {
        this.logSwitch = logSwitch;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isExistFlag() {
        return existFlag;
    }

    public void setExistFlag(boolean existFlag) {
        this.existFlag = existFlag;
    }

    public MonthTrendBean getMonthTrend() {
        return monthTrend;
    }

    public void setMonthTrend(MonthTrendBean monthTrend) {
        this.monthTrend = monthTrend;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isUploadFlag() {
        return uploadFlag;
    }

    /**
     * One of the few boolean setters that returns this. Compare setUpdateFlag, which returns void.
     */
    public DataBean setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
        return this;
    }

    public boolean isSaveRecordFlag() {
        return saveRecordFlag;
    }

    public DataBean setSaveRecordFlag(boolean saveRecordFlag) {
        this.saveRecordFlag = saveRecordFlag;
        return this;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isChangePwFlag() {
        return changePwFlag;
    }

    public void setChangePwFlag(boolean changePwFlag) {
        this.changePwFlag = changePwFlag;
    }

    public EvaluaDataBean getEvaluaData() {
        return evaluaData;
    }

    public void setEvaluaData(EvaluaDataBean evaluaData) {
        this.evaluaData = evaluaData;
    }

    public boolean isSetupFlag() {
        return setupFlag;
    }

    public void setSetupFlag(boolean setupFlag) {
        this.setupFlag = setupFlag;
    }

    public boolean isKeepBind() {
        return keepBind;
    }

    public DataBean setKeepBind(boolean keepBind) {
        this.keepBind = keepBind;
        return this;
    }

    /**
     * The first of two getter names for the same dataBewrite field.
     */
    public DataBewriteBean getDataBewrite() {
        return dataBewrite;
    }

    public void setDataBewrite(DataBewriteBean dataBewrite) {
        this.dataBewrite = dataBewrite;
    }

    /**
     * A second getter for the same dataBewrite field as getDataBewrite. A write through either
     * setter is seen by both getters, since they share one field.
     */
    public DataBewriteBean getDataBewriteBean() {
        return dataBewrite;
    }

    /**
     * Writes the shared dataBewrite field, exactly as setDataBewrite does. The parameter name
     * differs, but the target is the same.
     */
    public void setDataBewriteBean(DataBewriteBean dataBewriteBean) {
        this.dataBewrite = dataBewriteBean;
    }

    public String getFirstRecordLastTime() {
        return firstRecordLastTime;
    }

    /**
     * Chainable. The text is stored as given, with no format checks.
     */
    public DataBean setFirstRecordLastTime(String firstRecordLastTime) {
        this.firstRecordLastTime = firstRecordLastTime;
        return this;
    }

    /**
     * Chainable setter. Its matching getter, getUnReadList, appears further down, and both use the
     * one unReadList field.
     */
    public DataBean setUnReadList(List<UserMedalListBean> unReadList) {
        this.unReadList = unReadList;
        return this;
    }

    /**
     * Reads the isCollected field, which is bound to the key isCollected. The setter for it is
     * named setCollected.
     */
    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * The setter is named setIsMe, and it pairs with isIsMe below. Both follow the field's own
     * "is" prefix.
     */
    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    /**
     * Returns false both when the key isMe was absent and when it was explicitly false.
     */
    public boolean isIsMe() {
        return isMe;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }


    public List<unionListBean> getUnionList() {
        return unionList;
    }

    public void setUnionList(List<unionListBean> unionList) {
        this.unionList = unionList;
    }


    /**
     * Returns the nested likeHeadImg object, or null when it was not in the JSON.
     */
    public likeHeadImgBean getLikeHeadImg() {
        return likeHeadImg;
    }

    public void setLikeHeadImg(likeHeadImgBean likeHeadImg) {
        this.likeHeadImg = likeHeadImg;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    /**
     * Returns the stored list of boxed Float values. Any element may be null if the JSON array
     * held null.
     */
    public List<Float> getValueList() {
        return valueList;
    }

    public void setValueList(List<Float> valueList) {
        this.valueList = valueList;
    }

    /**
     * Reads isLikesDynamic. Its setter drops the prefix and is named setLikesDynamic.
     */
    public boolean isLikesDynamic() {
        return isLikesDynamic;
    }

    public void setLikesDynamic(boolean likesDynamic) {
        isLikesDynamic = likesDynamic;
    }

    /**
     * Returns the list stored by setUnReadList or by Gson, with no copy.
     */
    public List<UserMedalListBean> getUnReadList() {
        return unReadList;
    }

    public boolean isZhiMei() {
        return isZhiMei;
    }

    /**
     * Chainable setter for the isZhiMei field, named without the "is" prefix.
     */
    public DataBean setZhiMei(boolean zhiMei) {
        isZhiMei = zhiMei;
        return this;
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

    public boolean isShowCommentPoint() {
        return showCommentPoint;
    }

    public void setShowCommentPoint(boolean showCommentPoint) {
        this.showCommentPoint = showCommentPoint;
    }

    public boolean isShowFollowPoint() {
        return showFollowPoint;
    }

    public void setShowFollowPoint(boolean showFollowPoint) {
        this.showFollowPoint = showFollowPoint;
    }

    public boolean isShowLikePoint() {
        return showLikePoint;
    }

    public void setShowLikePoint(boolean showLikePoint) {
        this.showLikePoint = showLikePoint;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSaveEvaluaFlag() {
        return saveEvaluaFlag;
    }

    public void setSaveEvaluaFlag(boolean saveEvaluaFlag) {
        this.saveEvaluaFlag = saveEvaluaFlag;
    }

    /**
     * Returns the raw int. The class performs no conversion to a date.
     */
    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public List<CommonProblemListBean> getCommonProblemList() {
        return commonProblemList;
    }

    public void setCommonProblemList(List<CommonProblemListBean> commonProblemList) {
        this.commonProblemList = commonProblemList;
    }

    /**
     * Returns the nested DynamicBean, or null. dynamicId, dynamicStatus and dynamicStatusText are
     * separate fields, and nothing keeps them in step with it.
     */
    public DynamicBean getDynamic() {
        return dynamic;
    }

    public void setDynamic(DynamicBean dynamic) {
        this.dynamic = dynamic;
    }

    public int getEvaluateId() {
        return evaluateId;
    }

    public void setEvaluateId(int evaluateId) {
        this.evaluateId = evaluateId;
    }

    public boolean isForgetPwFlag() {
        return forgetPwFlag;
    }

    public void setForgetPwFlag(boolean forgetPwFlag) {
        this.forgetPwFlag = forgetPwFlag;
    }

    /**
     * Returns 0 when the key was absent, the same as an explicit 0. This class attaches no meaning
     * to any code value.
     */
    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Chainable, so a caller can set the message and continue setting other fields in one
     * expression.
     */
    public DataBean setRetMsg(String retMsg) {
        this.retMsg = retMsg;
        return this;
    }

    public boolean isUnbindFlag() {
        return unbindFlag;
    }

    public void setUnbindFlag(boolean unbindFlag) {
        this.unbindFlag = unbindFlag;
    }

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * Stores the given list reference, with no copy and no null check, as every list setter here
     * does.
     */
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
