/*
 * Gathers the data for one evaluation report: identity fields, headline results, two lists of
 * ISPassEvaluateDataListBean rows split into passed and not passed, and a set of baseText strings.
 * It is a plain mutable holder with no parsing, checks or serialization code of its own. Callers
 * fill it through setters and read it through getters, and any field never set stays null or 0.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.util.List;

public class HealthReportBean {


    private String nickName;

    /**
     * bodyAge is a String here, unlike the int bodyAge in GuestEvaluaDataBean, so a numeric value
     * has to be converted before it is stored. score likewise is a String here but a double there.
     */
    private String bodyAge;  //身体年龄
    private int physique;    //体型评定
    private int hepaticAdiposeInfiltration; //肝脏脂肪浸润
    private String score;

    /**
     * physiqueText and hepaticAdiposeInfiltrationText sit beside the int codes physique and
     * hepaticAdiposeInfiltration. Nothing in this class keeps each text in step with its code, so
     * updating one means setting the other as well.
     */
    private String physiqueText;
    private String hepaticAdiposeInfiltrationText;

    private String date;//测量时间
    private int deviceType;  // 评测设备类型
    /**
     * Both lists hold the same element type. Which list an item goes into is decided by whoever
     * fills the bean; this class never looks at an item's state field.
     */
    private List<ISPassEvaluateDataListBean> passEvaluateDataList;
    private List<ISPassEvaluateDataListBean> notPassEvaluateDataList;

    /**
     * The baseText fields are independent strings with no defaults; any label that is never set
     * stays null.
     */
    private String baseTextNotPass;
    private String baseTextPass;
    private String baseTextBodyAge;
    private String baseTextHepaticAdiposeInfiltration;
    private String baseTextScore;
    private String baseTextDateTime;
    private String baseTextTitle;
    private String baseTextLogo;
    private String baseTextQRCore;
    private String baseTextItem;

    /**
     * gender has the only setter that returns this, so it can be chained, as in new
     * HealthReportBean().setGender(g); every other setter returns void.
     */
    private int gender;

    public String getBaseTextBodyAge() {
        return baseTextBodyAge;
    }

    public String getBaseTextDateTime() {
        return baseTextDateTime;
    }

    public String getBaseTextHepaticAdiposeInfiltration() {
        return baseTextHepaticAdiposeInfiltration;
    }

    public String getBaseTextItem() {
        return baseTextItem;
    }

    public String getBaseTextLogo() {
        return baseTextLogo;
    }

    public String getBaseTextNotPass() {
        return baseTextNotPass;
    }

    public String getBaseTextPass() {
        return baseTextPass;
    }

    public String getBaseTextQRCore() {
        return baseTextQRCore;
    }

    public String getBaseTextScore() {
        return baseTextScore;
    }

    public String getBaseTextTitle() {
        return baseTextTitle;
    }

    public String getBodyAge() {
        return bodyAge;
    }

    public String getDate() {
        return date;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getGender() {
        return gender;
    }

    public int getHepaticAdiposeInfiltration() {
        return hepaticAdiposeInfiltration;
    }

    public String getHepaticAdiposeInfiltrationText() {
        return hepaticAdiposeInfiltrationText;
    }

    public String getNickName() {
        return nickName;
    }


    /**
     * Both list getters return the stored list reference itself, so adding or removing items
     * through it changes the bean's contents, and a list that was never set comes back null.
     */
    public List<ISPassEvaluateDataListBean> getNotPassEvaluateDataList() {
        return notPassEvaluateDataList;
    }

    public List<ISPassEvaluateDataListBean> getPassEvaluateDataList() {
        return passEvaluateDataList;
    }

    public int getPhysique() {
        return physique;
    }

    public String getPhysiqueText() {
        return physiqueText;
    }

    public String getScore() {
        return score;
    }


    public void setBaseTextBodyAge(String baseTextBodyAge) {
        this.baseTextBodyAge = baseTextBodyAge;
    }

    public void setBaseTextDateTime(String baseTextDateTime) {
        this.baseTextDateTime = baseTextDateTime;
    }

    public void setBaseTextHepaticAdiposeInfiltration(String baseTextHepaticAdiposeInfiltration) {
        this.baseTextHepaticAdiposeInfiltration = baseTextHepaticAdiposeInfiltration;
    }

    public void setBaseTextItem(String baseTextItem) {
        this.baseTextItem = baseTextItem;
    }

    public void setBaseTextLogo(String baseTextLogo) {
        this.baseTextLogo = baseTextLogo;
    }

    public void setBaseTextNotPass(String baseTextNotPass) {
        this.baseTextNotPass = baseTextNotPass;
    }

    public void setBaseTextPass(String baseTextPass) {
        this.baseTextPass = baseTextPass;
    }

    public void setBaseTextQRCore(String baseTextQRCore) {
        this.baseTextQRCore = baseTextQRCore;
    }

    public void setBaseTextScore(String baseTextScore) {
        this.baseTextScore = baseTextScore;
    }

    public void setBaseTextTitle(String baseTextTitle) {
        this.baseTextTitle = baseTextTitle;
    }

    public void setBodyAge(String bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public HealthReportBean setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public void setHepaticAdiposeInfiltration(int hepaticAdiposeInfiltration) {
        this.hepaticAdiposeInfiltration = hepaticAdiposeInfiltration;
    }

    public void setHepaticAdiposeInfiltrationText(String hepaticAdiposeInfiltrationText) {
        this.hepaticAdiposeInfiltrationText = hepaticAdiposeInfiltrationText;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public void setNotPassEvaluateDataList(List<ISPassEvaluateDataListBean> notPassEvaluateDataList) {
        this.notPassEvaluateDataList = notPassEvaluateDataList;
    }

    public void setPassEvaluateDataList(List<ISPassEvaluateDataListBean> passEvaluateDataList) {
        this.passEvaluateDataList = passEvaluateDataList;
    }

    public void setPhysique(int physique) {
        this.physique = physique;
    }

    public void setPhysiqueText(String physiqueText) {
        this.physiqueText = physiqueText;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
