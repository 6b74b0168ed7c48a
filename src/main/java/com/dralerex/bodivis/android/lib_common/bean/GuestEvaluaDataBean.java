/*
 * Holds a flat set of numeric evaluation values, most of them as value/Max/Min triples, and moves
 * them between Android components. Gson fills the fields from JSON through their @SerializedName
 * keys, and callers read or change them through plain getters and setters. writeToParcel, the
 * Parcel constructor and CREATOR let the whole object travel through a Parcel. The fields are the
 * only state. The one ordering rule is that writeToParcel and the Parcel constructor must visit
 * the fields in exactly the same sequence with the same primitive types.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GuestEvaluaDataBean implements Parcelable {
    @SerializedName("age")
    private int age;
    @SerializedName("bmi")
    private double bmi;
    /**
     * bmiMax and bmiMin follow the value/Max/Min pattern also used for bone, fat, muscle, protein,
     * sw and water. Nothing in this class checks that Min ≤ value ≤ Max or that Min ≤ Max, so
     * reversed bounds pass through unchanged, and a key absent from the JSON leaves its field at
     * 0.
     */
    @SerializedName("bmiMax")
    private double bmiMax;
    @SerializedName("bmiMin")
    private double bmiMin;
    @SerializedName("bmr")
    private double bmr;
    @SerializedName("bodyAge")
    private int bodyAge;
    @SerializedName("boneMuscleWeight")
    private double boneMuscleWeight;
    @SerializedName("boneMuscleWeightMax")
    private double boneMuscleWeightMax;
    @SerializedName("boneMuscleWeightMin")
    private double boneMuscleWeightMin;
    @SerializedName("boneWeight")
    private double boneWeight;
    @SerializedName("boneWeightMax")
    private double boneWeightMax;
    @SerializedName("boneWeightMin")
    private double boneWeightMin;
    @SerializedName("fatControl")
    private double fatControl;
    @SerializedName("fatLevel")
    private int fatLevel;
    @SerializedName("fatPercentage")
    private double fatPercentage;
    @SerializedName("fatPercentageMax")
    private double fatPercentageMax;
    @SerializedName("fatPercentageMin")
    private double fatPercentageMin;
    @SerializedName("fatWeight")
    private double fatWeight;
    @SerializedName("fatWeightMax")
    private double fatWeightMax;
    @SerializedName("fatWeightMin")
    private double fatWeightMin;
    @SerializedName("goalWeight")
    private double goalWeight;
    @SerializedName("height")
    private int height;
    @SerializedName("hepaticAdiposeInfiltration")
    private int hepaticAdiposeInfiltration;
    @SerializedName("lbm")
    private double lbm;
    /**
     * The JSON key m_smm differs from the Java name mSmm, and the accessors are getMSmm and
     * setMSmm; only the annotation decides the wire name.
     */
    @SerializedName("m_smm")
    private double mSmm;
    @SerializedName("muscleControl")
    private double muscleControl;
    @SerializedName("muscleWeight")
    private double muscleWeight;
    @SerializedName("muscleWeightMax")
    private double muscleWeightMax;
    @SerializedName("muscleWeightMin")
    private double muscleWeightMin;
    @SerializedName("physique")
    private int physique;
    @SerializedName("proteinWeight")
    private double proteinWeight;
    @SerializedName("proteinWeightMax")
    private double proteinWeightMax;
    @SerializedName("proteinWeightMin")
    private double proteinWeightMin;
    @SerializedName("score")
    private double score;
    @SerializedName("sex")
    private int sex;
    @SerializedName("sw")
    private double sw;
    @SerializedName("swMax")
    private double swMax;
    @SerializedName("swMin")
    private double swMin;
    /**
     * visceralFatPercentage is a float while its Max and Min are ints, so a fractional bound in
     * the JSON cannot be held by those two fields. The parcel code writes and reads these three as
     * float, int, int, and any change of type has to be mirrored there.
     */
    @SerializedName("visceralFatPercentage")
    private float visceralFatPercentage;
    @SerializedName("visceralFatPercentageMax")
    private int visceralFatPercentageMax;
    @SerializedName("visceralFatPercentageMin")
    private int visceralFatPercentageMin;
    @SerializedName("waterPercentage")
    private double waterPercentage;
    @SerializedName("waterWeight")
    private double waterWeight;
    @SerializedName("waterWeightMax")
    private double waterWeightMax;
    @SerializedName("waterWeightMin")
    private double waterWeightMin;
    @SerializedName("weight")
    private double weight;
    @SerializedName("weightControl")
    private double weightControl;

    private int deviceType;

    /**
     * Fields start at their Java defaults (0 or 0.0). Gson uses this no-argument constructor and
     * then overwrites only the keys present in the JSON.
     */
    public GuestEvaluaDataBean() {
    }

    /**
     * Getters return the stored primitives directly, with no rounding or unit conversion; a value
     * that was never parsed or set reads as 0.
     */
    public int getAge() {
        return age;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBmiMax() {
        return bmiMax;
    }

    public double getBmiMin() {
        return bmiMin;
    }

    public double getBmr() {
        return bmr;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public double getBoneMuscleWeight() {
        return boneMuscleWeight;
    }

    public double getBoneMuscleWeightMax() {
        return boneMuscleWeightMax;
    }

    public double getBoneMuscleWeightMin() {
        return boneMuscleWeightMin;
    }

    public double getBoneWeight() {
        return boneWeight;
    }

    public double getBoneWeightMax() {
        return boneWeightMax;
    }

    public double getBoneWeightMin() {
        return boneWeightMin;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public double getFatControl() {
        return fatControl;
    }

    public int getFatLevel() {
        return fatLevel;
    }

    public double getFatPercentage() {
        return fatPercentage;
    }

    public double getFatPercentageMax() {
        return fatPercentageMax;
    }

    public double getFatPercentageMin() {
        return fatPercentageMin;
    }

    public double getFatWeight() {
        return fatWeight;
    }

    public double getFatWeightMax() {
        return fatWeightMax;
    }

    public double getFatWeightMin() {
        return fatWeightMin;
    }

    public double getGoalWeight() {
        return goalWeight;
    }

    public int getHeight() {
        return height;
    }

    public int getHepaticAdiposeInfiltration() {
        return hepaticAdiposeInfiltration;
    }

    public double getLbm() {
        return lbm;
    }

    public double getMSmm() {
        return mSmm;
    }

    public double getMuscleControl() {
        return muscleControl;
    }

    public double getMuscleWeight() {
        return muscleWeight;
    }

    public double getMuscleWeightMax() {
        return muscleWeightMax;
    }

    public double getMuscleWeightMin() {
        return muscleWeightMin;
    }

    public int getPhysique() {
        return physique;
    }

    public double getProteinWeight() {
        return proteinWeight;
    }

    public double getProteinWeightMax() {
        return proteinWeightMax;
    }

    public double getProteinWeightMin() {
        return proteinWeightMin;
    }

    public double getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public double getSw() {
        return sw;
    }

    public double getSwMax() {
        return swMax;
    }

    public double getSwMin() {
        return swMin;
    }

    /**
     * Returned as a float, unlike the other percentage getters, which return double.
     */
    public float getVisceralFatPercentage() {
        return visceralFatPercentage;
    }

    public int getVisceralFatPercentageMax() {
        return visceralFatPercentageMax;
    }

    public int getVisceralFatPercentageMin() {
        return visceralFatPercentageMin;
    }

    public double getWaterPercentage() {
        return waterPercentage;
    }

    public double getWaterWeight() {
        return waterWeight;
    }

    public double getWaterWeightMax() {
        return waterWeightMax;
    }

    public double getWaterWeightMin() {
        return waterWeightMin;
    }

    public double getWeight() {
        return weight;
    }

    public double getWeightControl() {
        return weightControl;
    }

    /**
     * Setters store the argument as given, with no range checks, so a value outside its Min/Max
     * pair or a negative weight is kept and parcelled as it is.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setBmiMax(double bmiMax) {
        this.bmiMax = bmiMax;
    }

    public void setBmiMin(double bmiMin) {
        this.bmiMin = bmiMin;
    }

    public void setBmr(double bmr) {
        this.bmr = bmr;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBoneMuscleWeight(double boneMuscleWeight) {
        this.boneMuscleWeight = boneMuscleWeight;
    }

    public void setBoneMuscleWeightMax(double boneMuscleWeightMax) {
        this.boneMuscleWeightMax = boneMuscleWeightMax;
    }

    public void setBoneMuscleWeightMin(double boneMuscleWeightMin) {
        this.boneMuscleWeightMin = boneMuscleWeightMin;
    }

    public void setBoneWeight(double boneWeight) {
        this.boneWeight = boneWeight;
    }

    public void setBoneWeightMax(double boneWeightMax) {
        this.boneWeightMax = boneWeightMax;
    }

    public void setBoneWeightMin(double boneWeightMin) {
        this.boneWeightMin = boneWeightMin;
    }

    /**
     * deviceType travels through the parcel like the annotated fields, so a value set here before
     * parcelling is still present on the receiving side.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFatControl(double fatControl) {
        this.fatControl = fatControl;
    }

    public void setFatLevel(int fatLevel) {
        this.fatLevel = fatLevel;
    }

    public void setFatPercentage(double fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public void setFatPercentageMax(double fatPercentageMax) {
        this.fatPercentageMax = fatPercentageMax;
    }

    public void setFatPercentageMin(double fatPercentageMin) {
        this.fatPercentageMin = fatPercentageMin;
    }

    public void setFatWeight(double fatWeight) {
        this.fatWeight = fatWeight;
    }

    public void setFatWeightMax(double fatWeightMax) {
        this.fatWeightMax = fatWeightMax;
    }

    public void setFatWeightMin(double fatWeightMin) {
        this.fatWeightMin = fatWeightMin;
    }

    public void setGoalWeight(double goalWeight) {
        this.goalWeight = goalWeight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHepaticAdiposeInfiltration(int hepaticAdiposeInfiltration) {
        this.hepaticAdiposeInfiltration = hepaticAdiposeInfiltration;
    }

    public void setLbm(double lbm) {
        this.lbm = lbm;
    }

    public void setMSmm(double mSmm) {
        this.mSmm = mSmm;
    }

    public void setMuscleControl(double muscleControl) {
        this.muscleControl = muscleControl;
    }

    public void setMuscleWeight(double muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public void setMuscleWeightMax(double muscleWeightMax) {
        this.muscleWeightMax = muscleWeightMax;
    }

    public void setMuscleWeightMin(double muscleWeightMin) {
        this.muscleWeightMin = muscleWeightMin;
    }

    public void setPhysique(int physique) {
        this.physique = physique;
    }

    public void setProteinWeight(double proteinWeight) {
        this.proteinWeight = proteinWeight;
    }

    public void setProteinWeightMax(double proteinWeightMax) {
        this.proteinWeightMax = proteinWeightMax;
    }

    public void setProteinWeightMin(double proteinWeightMin) {
        this.proteinWeightMin = proteinWeightMin;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSw(double sw) {
        this.sw = sw;
    }

    public void setSwMax(double swMax) {
        this.swMax = swMax;
    }

    public void setSwMin(double swMin) {
        this.swMin = swMin;
    }

    public void setVisceralFatPercentage(float visceralFatPercentage) {
        this.visceralFatPercentage = visceralFatPercentage;
    }

    public void setVisceralFatPercentageMax(int visceralFatPercentageMax) {
        this.visceralFatPercentageMax = visceralFatPercentageMax;
    }

    public void setVisceralFatPercentageMin(int visceralFatPercentageMin) {
        this.visceralFatPercentageMin = visceralFatPercentageMin;
    }

    public void setWaterPercentage(double waterPercentage) {
        this.waterPercentage = waterPercentage;
    }

    public void setWaterWeight(double waterWeight) {
        this.waterWeight = waterWeight;
    }

    public void setWaterWeightMax(double waterWeightMax) {
        this.waterWeightMax = waterWeightMax;
    }

    public void setWaterWeightMin(double waterWeightMin) {
        this.waterWeightMin = waterWeightMin;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWeightControl(double weightControl) {
        this.weightControl = weightControl;
    }

    /**
     * Returns 0 because the bean holds only primitives and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR flag does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 48 fields as a flat sequence with no names or count, so the Parcel constructor
     * can recover them only by reading the same types in the same order. The flags argument i is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // As an example of the pairing, age is written first as an int and read first with
        // readInt. If a new double were inserted here but not in the constructor, every later read
        // would start at the wrong position, so bmi would receive the new value and each following
        // field would be shifted by one slot.
        parcel.writeInt(this.age);
        parcel.writeDouble(this.bmi);
        parcel.writeDouble(this.bmiMax);
        parcel.writeDouble(this.bmiMin);
        parcel.writeDouble(this.bmr);
        parcel.writeInt(this.bodyAge);
        parcel.writeDouble(this.boneMuscleWeight);
        parcel.writeDouble(this.boneMuscleWeightMax);
        parcel.writeDouble(this.boneMuscleWeightMin);
        parcel.writeDouble(this.boneWeight);
        parcel.writeDouble(this.boneWeightMax);
        parcel.writeDouble(this.boneWeightMin);
        parcel.writeDouble(this.fatControl);
        parcel.writeInt(this.fatLevel);
        parcel.writeDouble(this.fatPercentage);
        parcel.writeDouble(this.fatPercentageMax);
        parcel.writeDouble(this.fatPercentageMin);
        parcel.writeDouble(this.fatWeight);
        parcel.writeDouble(this.fatWeightMax);
        parcel.writeDouble(this.fatWeightMin);
        parcel.writeDouble(this.goalWeight);
        parcel.writeInt(this.height);
        parcel.writeInt(this.hepaticAdiposeInfiltration);
        parcel.writeDouble(this.lbm);
        parcel.writeDouble(this.mSmm);
        parcel.writeDouble(this.muscleControl);
        parcel.writeDouble(this.muscleWeight);
        parcel.writeDouble(this.muscleWeightMax);
        parcel.writeDouble(this.muscleWeightMin);
        parcel.writeInt(this.physique);
        parcel.writeDouble(this.proteinWeight);
        parcel.writeDouble(this.proteinWeightMax);
        parcel.writeDouble(this.proteinWeightMin);
        parcel.writeDouble(this.score);
        parcel.writeInt(this.sex);
        parcel.writeDouble(this.sw);
        parcel.writeDouble(this.swMax);
        parcel.writeDouble(this.swMin);
        // This is the only float in the stream. writeFloat here must pair with readFloat in the
        // constructor, because reading it as a double would consume a different width and shift
        // everything after it.
        parcel.writeFloat(this.visceralFatPercentage);
        parcel.writeInt(this.visceralFatPercentageMax);
        parcel.writeInt(this.visceralFatPercentageMin);
        parcel.writeDouble(this.waterPercentage);
        parcel.writeDouble(this.waterWeight);
        parcel.writeDouble(this.waterWeightMax);
        parcel.writeDouble(this.waterWeightMin);
        parcel.writeDouble(this.weight);
        parcel.writeDouble(this.weightControl);
        // deviceType goes last, matching its place as the final read. Adding a new field after it
        // in both methods leaves every earlier position unchanged.
        parcel.writeInt(this.deviceType);
    }

    /**
     * Rebuilds the bean by reading the fields in exactly the order and types that writeToParcel
     * uses. The constructor is protected, so outside code normally goes through CREATOR instead of
     * calling it directly.
     */
    protected GuestEvaluaDataBean(Parcel in) {
        this.age = in.readInt();
        this.bmi = in.readDouble();
        this.bmiMax = in.readDouble();
        this.bmiMin = in.readDouble();
        this.bmr = in.readDouble();
        this.bodyAge = in.readInt();
        this.boneMuscleWeight = in.readDouble();
        this.boneMuscleWeightMax = in.readDouble();
        this.boneMuscleWeightMin = in.readDouble();
        this.boneWeight = in.readDouble();
        this.boneWeightMax = in.readDouble();
        this.boneWeightMin = in.readDouble();
        this.fatControl = in.readDouble();
        this.fatLevel = in.readInt();
        this.fatPercentage = in.readDouble();
        this.fatPercentageMax = in.readDouble();
        this.fatPercentageMin = in.readDouble();
        this.fatWeight = in.readDouble();
        this.fatWeightMax = in.readDouble();
        this.fatWeightMin = in.readDouble();
        this.goalWeight = in.readDouble();
        this.height = in.readInt();
        this.hepaticAdiposeInfiltration = in.readInt();
        this.lbm = in.readDouble();
        this.mSmm = in.readDouble();
        this.muscleControl = in.readDouble();
        this.muscleWeight = in.readDouble();
        this.muscleWeightMax = in.readDouble();
        this.muscleWeightMin = in.readDouble();
        this.physique = in.readInt();
        this.proteinWeight = in.readDouble();
        this.proteinWeightMax = in.readDouble();
        this.proteinWeightMin = in.readDouble();
        this.score = in.readDouble();
        this.sex = in.readInt();
        this.sw = in.readDouble();
        this.swMax = in.readDouble();
        this.swMin = in.readDouble();
        this.visceralFatPercentage = in.readFloat();
        this.visceralFatPercentageMax = in.readInt();
        this.visceralFatPercentageMin = in.readInt();
        this.waterPercentage = in.readDouble();
        this.waterWeight = in.readDouble();
        this.waterWeightMax = in.readDouble();
        this.waterWeightMin = in.readDouble();
        this.weight = in.readDouble();
        this.weightControl = in.readDouble();
        this.deviceType = in.readInt();
    }

    /**
     * Android looks up a public static final field named CREATOR to unparcel this class, so
     * renaming or removing it breaks reading the bean back from a Parcel.
     */
    public static final Creator<GuestEvaluaDataBean> CREATOR = new Creator<GuestEvaluaDataBean>() {
        @Override
        public GuestEvaluaDataBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must consume exactly what writeToParcel
            // produced.
            return new GuestEvaluaDataBean(in);
        }

        @Override
        public GuestEvaluaDataBean[] newArray(int size) {
            // Only allocates the array; every slot starts as null and is filled by the caller.
            return new GuestEvaluaDataBean[size];
        }
    };
}
