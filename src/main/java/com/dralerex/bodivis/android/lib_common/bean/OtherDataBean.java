/*
 * Holds one named evaluation entry read from JSON. Gson fills each String field from the key given
 * in its @SerializedName, and plain getters and setters expose the fields. Because the class is
 * Serializable, a filled instance can also be written whole by Java serialization.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape.
 * Adding, removing or retyping a field changes it, and copies stored under the old shape then fail
 * to read back.
 */
public class OtherDataBean implements Serializable {

    /**
     * Every field is a String, the value included, so nothing is parsed as a number on read. A key
     * absent from the JSON leaves its field null.
     */
    @SerializedName("evaluaCode")
    private String evaluaCode;
    @SerializedName("evaluaName")
    private String evaluaName;
    @SerializedName("evaluaTitle")
    private String evaluaTitle;
    @SerializedName("evaluaUnit")
    private String evaluaUnit;
    @SerializedName("evaluaValue")
    private String evaluaValue;
    @SerializedName("evaluaValueFormat")
    private String evaluaValueFormat;
    /**
     * The two detail keys are spelled evalue rather than evalua. The key text must match the
     * payload exactly, so renaming it here breaks the mapping for that field.
     */
    @SerializedName("evalueDetails")
    private String evalueDetails;
    @SerializedName("evalueSimpleDetails")
    private String evalueSimpleDetails;

    public String getEvaluaCode() {
        return evaluaCode;
    }

    public String getEvaluaName() {
        return evaluaName;
    }

    public String getEvaluaTitle() {
        return evaluaTitle;
    }

    public String getEvaluaUnit() {
        return evaluaUnit;
    }

    public String getEvaluaValue() {
        return evaluaValue;
    }

    public String getEvaluaValueFormat() {
        return evaluaValueFormat;
    }

    public String getEvalueDetails() {
        return evalueDetails;
    }

    public String getEvalueSimpleDetails() {
        return evalueSimpleDetails;
    }

    public void setEvaluaCode(String evaluaCode) {
        this.evaluaCode = evaluaCode;
    }

    public void setEvaluaName(String evaluaName) {
        this.evaluaName = evaluaName;
    }

    /**
     * Unlike the other setters, this one returns the same instance, so the call can be chained:
     * new OtherDataBean().setEvaluaTitle(t) yields the bean itself.
     */
    public OtherDataBean setEvaluaTitle(String evaluaTitle) {
        this.evaluaTitle = evaluaTitle;
        return this;
    }

    public void setEvaluaUnit(String evaluaUnit) {
        this.evaluaUnit = evaluaUnit;
    }

    public void setEvaluaValue(String evaluaValue) {
        this.evaluaValue = evaluaValue;
    }

    public void setEvaluaValueFormat(String evaluaValueFormat) {
        this.evaluaValueFormat = evaluaValueFormat;
    }

    public void setEvalueDetails(String evalueDetails) {
        this.evalueDetails = evalueDetails;
    }

    public void setEvalueSimpleDetails(String evalueSimpleDetails) {
        this.evalueSimpleDetails = evalueSimpleDetails;
    }
}
