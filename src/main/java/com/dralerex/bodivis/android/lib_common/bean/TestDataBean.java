/*
 * Describes one result cell: a result text, a label, a bottom text, an optional drawable on the
 * right, and flags for centering and for showing the label. The short constructors fill defaults
 * for the cases they cover, while the six-argument one and the setters set fields directly.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.graphics.drawable.Drawable;

public class TestDataBean {
    private boolean isCenter;
    private boolean isShowlable;
    private String bottom;
    private String lable;
    private String result;
    private Drawable rightDrawable;

    public TestDataBean() {
    }

    /**
     * This is the only constructor that sets isShowlable; every other one leaves it at its default
     * of false.
     */
    public TestDataBean(boolean isCenter, boolean isShowlable, String result, String lable, String bottom,Drawable rightDrawable) {
        this.isCenter = isCenter;
        this.isShowlable = isShowlable;
        this.rightDrawable = rightDrawable;
        this.result = result;
        this.lable = lable;
        this.bottom = bottom;
    }

    public String getBottom() {
        return bottom;
    }

    public String getLable() {
        return lable;
    }

    public String getResult() {
        return result;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public boolean isCenter() {
        return isCenter;
    }

    public boolean isShowlable() {
        return isShowlable;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }

    public void setShowlable(boolean showlable) {
        isShowlable = showlable;
    }

    /**
     * Centered form with no label: lable becomes the empty string rather than null, and isCenter
     * is true. For example, new TestDataBean("12", "kg") gives result 12, an empty lable and
     * bottom kg.
     */
    public TestDataBean(String result, String bottom){
        this.result = result;
        this.lable = "";
        this.isCenter = true;
        this.rightDrawable = null;
        this.bottom = bottom;
    }

    /**
     * Labelled form with isCenter false and no right drawable.
     */
    public TestDataBean(String result, String lable, String bottom){
        this.result = result;
        this.lable = lable;
        this.isCenter = false;
        this.rightDrawable = null;
        this.bottom = bottom;
    }

    /**
     * Labelled, centered form with a right drawable. isShowlable still stays false unless
     * setShowlable is called later.
     */
    public TestDataBean(String result, String lable, Drawable rightDrawable, String bottom){
        this.result = result;
        this.lable = lable;
        this.isCenter = true;
        this.rightDrawable = rightDrawable;
        this.bottom = bottom;
    }

}
