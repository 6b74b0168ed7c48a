/*
 * Abstract base that subclasses extend for each trend period. It declares no abstract methods, so
 * a subclass only supplies its type. Each of six measures (weight, fat weight, fat percentage,
 * muscle, water and bone) has the same five fields: highest, lowest, average, change and the list
 * of values. Floats read 0 and lists read null until set.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The summary of one period of the trend (week, month, quarter or year), as the trend answer
 * carries it: for each measure its highest, lowest and average value, the change over the period,
 * and the values of the period. The fat percentage values are fractions.
 */
public abstract class ITrendBen implements Serializable {

    /**
     * Shared by every subclass's serialized form; changing the field layout here affects all of
     * them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The weight group; the other five measures below repeat this same max, min, average, differ,
     * list shape.
     */
    private float maxWeight;
    private float minWeight;
    private float averageWeight;
    private float differWeight;
    /**
     * Each list's element order is the order received; nothing here sorts it or checks it against
     * the max and min.
     */
    private List<Float> weightList;
    /**
     * Fat mass group, with the same five-field shape as weight.
     */
    private float maxFatWeight;
    private float minFatWeight;
    private float averageFatWeight;
    private float differFatWeight;
    private List<Float> fatWeightList;
    /**
     * Fat percentage group: every value, list entries included, is a fraction such as 0.2 for 20
     * percent.
     */
    private float maxFatPercentage;
    private float minFatPercentage;
    private float averageFatPercentage;
    private float differFatPercentage;
    private List<Float> fatPercentageList;
    /**
     * Muscle mass group, with the same five-field shape.
     */
    private float maxMuscleWeight;
    private float minMuscleWeight;
    private float averageMuscleWeight;
    private float differMuscleWeight;
    private List<Float> muscleWeightList;
    /**
     * Water mass group, with the same five-field shape.
     */
    private float maxWaterWeight;
    private float minWaterWeight;
    private float averageWaterWeight;
    private float differWaterWeight;
    private List<Float> waterWeightList;
    /**
     * Bone mass group, with the same five-field shape.
     */
    private float maxBoneWeight;
    private float minBoneWeight;
    private float averageBoneWeight;
    private float differBoneWeight;
    private List<Float> boneWeightList;

    public float getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(float maxWeight) {
        this.maxWeight = maxWeight;
    }

    public float getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(float minWeight) {
        this.minWeight = minWeight;
    }

    public float getAverageWeight() {
        return averageWeight;
    }

    public void setAverageWeight(float averageWeight) {
        this.averageWeight = averageWeight;
    }

    public float getDifferWeight() {
        return differWeight;
    }

    public void setDifferWeight(float differWeight) {
        this.differWeight = differWeight;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show in this object;
     * it is null if never set.
     */
    public List<Float> getWeightList() {
        return weightList;
    }

    /**
     * Stores the reference given, so later changes to the caller's list also change this summary.
     */
    public void setWeightList(List<Float> weightList) {
        this.weightList = weightList;
    }

    public float getMaxFatWeight() {
        return maxFatWeight;
    }

    public void setMaxFatWeight(float maxFatWeight) {
        this.maxFatWeight = maxFatWeight;
    }

    public float getMinFatWeight() {
        return minFatWeight;
    }

    public void setMinFatWeight(float minFatWeight) {
        this.minFatWeight = minFatWeight;
    }

    public float getAverageFatWeight() {
        return averageFatWeight;
    }

    public void setAverageFatWeight(float averageFatWeight) {
        this.averageFatWeight = averageFatWeight;
    }

    public float getDifferFatWeight() {
        return differFatWeight;
    }

    public void setDifferFatWeight(float differFatWeight) {
        this.differFatWeight = differFatWeight;
    }

    public List<Float> getFatWeightList() {
        return fatWeightList;
    }

    public void setFatWeightList(List<Float> fatWeightList) {
        this.fatWeightList = fatWeightList;
    }

    public float getMaxFatPercentage() {
        return maxFatPercentage;
    }

    public void setMaxFatPercentage(float maxFatPercentage) {
        this.maxFatPercentage = maxFatPercentage;
    }

    public float getMinFatPercentage() {
        return minFatPercentage;
    }

    public void setMinFatPercentage(float minFatPercentage) {
        this.minFatPercentage = minFatPercentage;
    }

    public float getAverageFatPercentage() {
        return averageFatPercentage;
    }

    public void setAverageFatPercentage(float averageFatPercentage) {
        this.averageFatPercentage = averageFatPercentage;
    }

    public float getDifferFatPercentage() {
        return differFatPercentage;
    }

    public void setDifferFatPercentage(float differFatPercentage) {
        this.differFatPercentage = differFatPercentage;
    }

    /**
     * Entries are fractions like the other fat percentage values and need scaling by 100 to show
     * as percentages.
     */
    public List<Float> getFatPercentageList() {
        return fatPercentageList;
    }

    public void setFatPercentageList(List<Float> fatPercentageList) {
        this.fatPercentageList = fatPercentageList;
    }

    public float getMaxMuscleWeight() {
        return maxMuscleWeight;
    }

    public void setMaxMuscleWeight(float maxMuscleWeight) {
        this.maxMuscleWeight = maxMuscleWeight;
    }

    public float getMinMuscleWeight() {
        return minMuscleWeight;
    }

    public void setMinMuscleWeight(float minMuscleWeight) {
        this.minMuscleWeight = minMuscleWeight;
    }

    public float getAverageMuscleWeight() {
        return averageMuscleWeight;
    }

    public void setAverageMuscleWeight(float averageMuscleWeight) {
        this.averageMuscleWeight = averageMuscleWeight;
    }

    public float getDifferMuscleWeight() {
        return differMuscleWeight;
    }

    public void setDifferMuscleWeight(float differMuscleWeight) {
        this.differMuscleWeight = differMuscleWeight;
    }

    public List<Float> getMuscleWeightList() {
        return muscleWeightList;
    }

    public void setMuscleWeightList(List<Float> muscleWeightList) {
        this.muscleWeightList = muscleWeightList;
    }

    public float getMaxWaterWeight() {
        return maxWaterWeight;
    }

    public void setMaxWaterWeight(float maxWaterWeight) {
        this.maxWaterWeight = maxWaterWeight;
    }

    public float getMinWaterWeight() {
        return minWaterWeight;
    }

    public void setMinWaterWeight(float minWaterWeight) {
        this.minWaterWeight = minWaterWeight;
    }

    public float getAverageWaterWeight() {
        return averageWaterWeight;
    }

    public void setAverageWaterWeight(float averageWaterWeight) {
        this.averageWaterWeight = averageWaterWeight;
    }

    public float getDifferWaterWeight() {
        return differWaterWeight;
    }

    public void setDifferWaterWeight(float differWaterWeight) {
        this.differWaterWeight = differWaterWeight;
    }

    public List<Float> getWaterWeightList() {
        return waterWeightList;
    }

    public void setWaterWeightList(List<Float> waterWeightList) {
        this.waterWeightList = waterWeightList;
    }

    public float getMaxBoneWeight() {
        return maxBoneWeight;
    }

    public void setMaxBoneWeight(float maxBoneWeight) {
        this.maxBoneWeight = maxBoneWeight;
    }

    public float getMinBoneWeight() {
        return minBoneWeight;
    }

    public void setMinBoneWeight(float minBoneWeight) {
        this.minBoneWeight = minBoneWeight;
    }

    public float getAverageBoneWeight() {
        return averageBoneWeight;
    }

    public void setAverageBoneWeight(float averageBoneWeight) {
        this.averageBoneWeight = averageBoneWeight;
    }

    public float getDifferBoneWeight() {
        return differBoneWeight;
    }

    public void setDifferBoneWeight(float differBoneWeight) {
        this.differBoneWeight = differBoneWeight;
    }

    /**
     * Returns the stored list, or null when the answer held none, so callers must check for null
     * before iterating.
     */
    public List<Float> getBoneWeightList() {
        return boneWeightList;
    }

    /**
     * Stores the caller's list by reference, as every list setter here does.
     */
    public void setBoneWeightList(List<Float> boneWeightList) {
        this.boneWeightList = boneWeightList;
    }
}
