/*
 * Serializable holder for one day of trend data. Weights are doubles, and the date stays a plain
 * string.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** One day of the trend: its date and values; fatPercentage is a fraction. */
public class DayTrendListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the text received; nothing here parses or checks its format.
     */
    private String recordDate;
    private double weight;
    private double fatWeight;
    /**
     * A fraction, so 0.215 stands for 21.5 percent and must be multiplied by 100 to show as a
     * percentage.
     */
    private double fatPercentage;
    private double muscleWeight;
    private double waterWeight;
    private double boneWeight;

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getFatWeight() {
        return fatWeight;
    }

    public void setFatWeight(double fatWeight) {
        this.fatWeight = fatWeight;
    }

    public double getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(double fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public double getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(double muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public double getWaterWeight() {
        return waterWeight;
    }

    public void setWaterWeight(double waterWeight) {
        this.waterWeight = waterWeight;
    }

    public double getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(double boneWeight) {
        this.boneWeight = boneWeight;
    }
}
