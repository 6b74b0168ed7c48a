/*
 * Holder for the values parsed out of a measurement's JSON text. All values are floats that read 0
 * until set. Unlike the other beans, it is not Serializable, so it cannot be put in a Bundle or
 * Intent as a Serializable.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** The values of a measurement (EvaluaDataBean.getData); fatPercentage is a fraction. */
public class EvaluaItemDataBean {

    private float weight;
    private float swMax;
    private float swMin;
    private float score;
    /**
     * A fraction: 0.18 shows as 18 percent once multiplied by 100.
     */
    private float fatPercentage;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getSwMax() {
        return swMax;
    }

    public void setSwMax(float swMax) {
        this.swMax = swMax;
    }

    public float getSwMin() {
        return swMin;
    }

    public void setSwMin(float swMin) {
        this.swMin = swMin;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(float fatPercentage) {
        this.fatPercentage = fatPercentage;
    }
}
