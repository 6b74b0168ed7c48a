/*
 * Holds one measurement as plain fields with accessors and no logic. The scale parsers create it
 * through BleDataParser.buildResultBean, then set the resistance read from the frame. Most figures
 * come as a value with a Min and a Max bound. Several fields have a setter and no getter, so
 * toString is the only place their values show. An unset field stays 0, or null for versionCode.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * One measurement as the scale tasks report it: what the scale sent (weight, resistance, water %,
 * visceral level) and, for the scales whose figures the app computes, every indicator of
 * BleDataParser.buildResultBean with its ideal range.
 */
public class EvaluationResultBean {
    private float weight;
    /**
     * Both scale parsers set this from a big-endian 16-bit field, so it holds a whole number from
     * 0 to 65535 even though it is a float.
     */
    private float resistance;
    /**
     * Water is passed to buildResultBean as a decimal string, such as "55.5".
     */
    private float waterPercentage;
    private float visceralFatPercentage;
    /**
     * These bounds are int while the value is a float. They have setters only, so toString is
     * their one reader.
     */
    private int visceralFatPercentageMax;
    private int visceralFatPercentageMin;
    /**
     * From here on each figure usually has a Min and a Max holding its range.
     */
    private float fatPercentage;
    private float fatPercentageMin;
    private float fatPercentageMax;
    private float fatWeight;
    private float fatWeightMin;
    private float fatWeightMax;
    /**
     * fatControl and weightControl can be written but have no getter; toString is their one
     * reader.
     */
    private float fatControl;
    private float weightControl;
    /**
     * sw, swMin and swMax are write-only in this class and appear only in toString.
     */
    private float sw;
    private float swMin;
    private float swMax;
    private float waterWeight;
    private float waterWeightMin;
    private float waterWeightMax;
    private float boneWeight;
    private float boneWeightMin;
    private float boneWeightMax;
    private float muscleWeight;
    private float muscleWeightMin;
    private float muscleWeightMax;
    /**
     * muscleControl and m_smm are also write-only here.
     */
    private float muscleControl;
    private float m_smm;
    private float proteinWeight;
    private float proteinWeightMin;
    private float proteinWeightMax;
    private float boneMuscleWeight;
    private float boneMuscleWeightMin;
    private float boneMuscleWeightMax;
    private float bmi;
    private float bmiMin;
    private float bmiMax;
    private float bmr;
    private float score;
    /**
     * lbm is set through setLBM and read only by toString.
     */
    private float lbm;
    private int bodyAge;
    /**
     * fatLevel and physique have setters and no getters.
     */
    private int fatLevel;
    private int physique;
    /**
     * Null until setVersionCode is called; toString then prints "null".
     */
    private String versionCode;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getResistance() {
        return resistance;
    }

    /**
     * The float parameter takes the parsers' int values with no loss, since they stay below 65536.
     */
    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public float getWaterPercentage() {
        return waterPercentage;
    }

    public void setWaterPercentage(float waterPercentage) {
        this.waterPercentage = waterPercentage;
    }

    public float getVisceralFatPercentage() {
        return visceralFatPercentage;
    }

    public void setVisceralFatPercentage(float visceralFatPercentage) {
        this.visceralFatPercentage = visceralFatPercentage;
    }

    /**
     * No getter pairs with this setter or with setVisceralFatPercentageMin.
     */
    public void setVisceralFatPercentageMax(int visceralFatPercentageMax) {
        this.visceralFatPercentageMax = visceralFatPercentageMax;
    }

    public void setVisceralFatPercentageMin(int visceralFatPercentageMin) {
        this.visceralFatPercentageMin = visceralFatPercentageMin;
    }

    public float getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(float fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public float getFatPercentageMin() {
        return fatPercentageMin;
    }

    public void setFatPercentageMin(float fatPercentageMin) {
        this.fatPercentageMin = fatPercentageMin;
    }

    public float getFatPercentageMax() {
        return fatPercentageMax;
    }

    public void setFatPercentageMax(float fatPercentageMax) {
        this.fatPercentageMax = fatPercentageMax;
    }

    public float getFatWeight() {
        return fatWeight;
    }

    public void setFatWeight(float fatWeight) {
        this.fatWeight = fatWeight;
    }

    public float getFatWeightMin() {
        return fatWeightMin;
    }

    public void setFatWeightMin(float fatWeightMin) {
        this.fatWeightMin = fatWeightMin;
    }

    public float getFatWeightMax() {
        return fatWeightMax;
    }

    public void setFatWeightMax(float fatWeightMax) {
        this.fatWeightMax = fatWeightMax;
    }

    /**
     * Write-only, like setWeightControl and the three sw setters below.
     */
    public void setFatControl(float fatControl) {
        this.fatControl = fatControl;
    }

    public void setWeightControl(float weightControl) {
        this.weightControl = weightControl;
    }

    public void setSw(float sw) {
        this.sw = sw;
    }

    public void setSwMin(float swMin) {
        this.swMin = swMin;
    }

    public void setSwMax(float swMax) {
        this.swMax = swMax;
    }

    public float getWaterWeight() {
        return waterWeight;
    }

    public void setWaterWeight(float waterWeight) {
        this.waterWeight = waterWeight;
    }

    public float getWaterWeightMin() {
        return waterWeightMin;
    }

    public void setWaterWeightMin(float waterWeightMin) {
        this.waterWeightMin = waterWeightMin;
    }

    public float getWaterWeightMax() {
        return waterWeightMax;
    }

    public void setWaterWeightMax(float waterWeightMax) {
        this.waterWeightMax = waterWeightMax;
    }

    public float getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(float boneWeight) {
        this.boneWeight = boneWeight;
    }

    public float getBoneWeightMin() {
        return boneWeightMin;
    }

    public void setBoneWeightMin(float boneWeightMin) {
        this.boneWeightMin = boneWeightMin;
    }

    public float getBoneWeightMax() {
        return boneWeightMax;
    }

    public void setBoneWeightMax(float boneWeightMax) {
        this.boneWeightMax = boneWeightMax;
    }

    public float getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(float muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public float getMuscleWeightMin() {
        return muscleWeightMin;
    }

    public void setMuscleWeightMin(float muscleWeightMin) {
        this.muscleWeightMin = muscleWeightMin;
    }

    public float getMuscleWeightMax() {
        return muscleWeightMax;
    }

    public void setMuscleWeightMax(float muscleWeightMax) {
        this.muscleWeightMax = muscleWeightMax;
    }

    public void setMuscleControl(float muscleControl) {
        this.muscleControl = muscleControl;
    }

    /**
     * The underscore name is the accessor for m_smm as it stands.
     */
    public void setM_smm(float m_smm) {
        this.m_smm = m_smm;
    }

    public float getProteinWeight() {
        return proteinWeight;
    }

    public void setProteinWeight(float proteinWeight) {
        this.proteinWeight = proteinWeight;
    }

    public float getProteinWeightMin() {
        return proteinWeightMin;
    }

    public void setProteinWeightMin(float proteinWeightMin) {
        this.proteinWeightMin = proteinWeightMin;
    }

    public float getProteinWeightMax() {
        return proteinWeightMax;
    }

    public void setProteinWeightMax(float proteinWeightMax) {
        this.proteinWeightMax = proteinWeightMax;
    }

    public float getBoneMuscleWeight() {
        return boneMuscleWeight;
    }

    public void setBoneMuscleWeight(float boneMuscleWeight) {
        this.boneMuscleWeight = boneMuscleWeight;
    }

    public float getBoneMuscleWeightMin() {
        return boneMuscleWeightMin;
    }

    public void setBoneMuscleWeightMin(float boneMuscleWeightMin) {
        this.boneMuscleWeightMin = boneMuscleWeightMin;
    }

    public float getBoneMuscleWeightMax() {
        return boneMuscleWeightMax;
    }

    public void setBoneMuscleWeightMax(float boneMuscleWeightMax) {
        this.boneMuscleWeightMax = boneMuscleWeightMax;
    }

    /**
     * getBMI and setBMI reach the field bmi. A tool that matches accessors by JavaBeans rules sees
     * a property called BMI, not bmi.
     */
    public float getBMI() {
        return bmi;
    }

    public void setBMI(float bmi) {
        this.bmi = bmi;
    }

    public float getBmiMin() {
        return bmiMin;
    }

    public void setBmiMin(float bmiMin) {
        this.bmiMin = bmiMin;
    }

    public float getBmiMax() {
        return bmiMax;
    }

    public void setBmiMax(float bmiMax) {
        this.bmiMax = bmiMax;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Under JavaBeans rules this setter names the property LBM.
     */
    public void setLBM(float lbm) {
        this.lbm = lbm;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setFatLevel(int fatLevel) {
        this.fatLevel = fatLevel;
    }

    /**
     * The lower-case p still maps to the property physique under JavaBeans rules.
     */
    public void setphysique(int physique) {
        this.physique = physique;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Lists every field, including those with no getter, so this is the only place they can be
     * seen. String concatenation prints an unset float as 0.0 and a missing versionCode as null.
     */
    @Override
    public String toString() {
        return "EvaluationResultBean{"
                + "weight=" + weight
                + ", resistance=" + resistance
                + ", waterPercentage=" + waterPercentage
                + ", visceralFatPercentage=" + visceralFatPercentage
                + ", visceralFatPercentageMax=" + visceralFatPercentageMax
                + ", visceralFatPercentageMin=" + visceralFatPercentageMin
                + ", fatPercentage=" + fatPercentage
                + ", fatPercentageMin=" + fatPercentageMin
                + ", fatPercentageMax=" + fatPercentageMax
                + ", fatWeight=" + fatWeight
                + ", fatWeightMin=" + fatWeightMin
                + ", fatWeightMax=" + fatWeightMax
                + ", fatControl=" + fatControl
                + ", weightControl=" + weightControl
                + ", sw=" + sw
                + ", swMin=" + swMin
                + ", swMax=" + swMax
                + ", waterWeight=" + waterWeight
                + ", waterWeightMin=" + waterWeightMin
                + ", waterWeightMax=" + waterWeightMax
                + ", boneWeight=" + boneWeight
                + ", boneWeightMin=" + boneWeightMin
                + ", boneWeightMax=" + boneWeightMax
                + ", muscleWeight=" + muscleWeight
                + ", muscleWeightMin=" + muscleWeightMin
                + ", muscleWeightMax=" + muscleWeightMax
                + ", muscleControl=" + muscleControl
                + ", m_smm=" + m_smm
                + ", proteinWeight=" + proteinWeight
                + ", proteinWeightMin=" + proteinWeightMin
                + ", proteinWeightMax=" + proteinWeightMax
                + ", boneMuscleWeight=" + boneMuscleWeight
                + ", boneMuscleWeightMin=" + boneMuscleWeightMin
                + ", boneMuscleWeightMax=" + boneMuscleWeightMax
                + ", bmi=" + bmi
                + ", bmiMin=" + bmiMin
                + ", bmiMax=" + bmiMax
                + ", bmr=" + bmr
                + ", score=" + score
                + ", lbm=" + lbm
                + ", bodyAge=" + bodyAge
                + ", fatLevel=" + fatLevel
                + ", physique=" + physique
                + ", versionCode=" + versionCode
                + "}";
    }
}
