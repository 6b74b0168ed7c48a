/*
 * Holds one record with a time string, an id and two double values, filled by Gson through
 * @SerializedName keys; because it implements Serializable, it can also go through Java object
 * serialization.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DayListBean implements Serializable{

    @SerializedName("createTime")
    private String createTime;
    @SerializedName("evaluateId")
    private int evaluateId;
    /**
     * Stored as double, whereas DataListBean keeps fatWeight and weight as float, so copying from
     * here into that bean needs a narrowing cast.
     */
    @SerializedName("fatWeight")
    private double fatWeight;
    @SerializedName("weight")
    private double weight;

    public String getCreateTime() {
        return createTime;
    }

    public int getEvaluateId() {
        return evaluateId;
    }

    public double getFatWeight() {
        return fatWeight;
    }

    public double getWeight() {
        return weight;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEvaluateId(int evaluateId) {
        this.evaluateId = evaluateId;
    }

    public void setFatWeight(double fatWeight) {
        this.fatWeight = fatWeight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
