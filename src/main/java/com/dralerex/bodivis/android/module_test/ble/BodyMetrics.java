/*
 * Declares a set of body-composition results. The no-argument methods return figures as double,
 * worked out from the inputs the implementation already holds. The methods that take a value
 * return an int level for that value, so a caller can grade a figure it got elsewhere. Male and
 * female variants are both exposed, and the caller picks one.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * The body-composition figures and levels that BodyCompositionCalculator computes from height,
 * weight, age, water fraction and gender.
 */
public interface BodyMetrics {
    /**
     * Both sexes are always available, whatever the measured user's gender.
     */
    double basalMetabolicRateFemale();
    double basalMetabolicRateMale();
    double bodyCellMassDiff();
    double bodyMassIndex();
    double bodyWaterFraction();
    double bodyWaterMass();
    double boneDeficit();
    double boneLowerMass();
    double boneMassEstimate();
    double boneMassUpper();
    double boneUpperMass();
    double fatFreeRemainder();
    double femaleBodyScore();
    double femaleFatLowerMass();
    double femaleFatToAdjust();
    double femaleFatUpperMass();
    double leanBodyMass();
    double lowerBoundA();
    double lowerTargetA();
    double maleBodyScore();
    double maleFatLowerMass();
    double maleFatToAdjust();
    double maleFatUpperMass();
    double minimumMuscleMass();
    double muscleDeficit();
    double muscleMassReference();
    double muscleMassReferenceUpper();
    double proteinLowerMass();
    double proteinUpperMass();
    double referenceBodyMass();
    double referenceBodyMassLower();
    double referenceBodyMassUpper();
    double remainingMass();
    double residualMass();
    double residualMassAlt();
    double skeletalMuscleBase();
    double skeletalMuscleBaseUpper();
    double skeletalMuscleLower();
    double skeletalMuscleMass();
    double skeletalMuscleReference();
    double skeletalMuscleTarget();
    double skeletalMuscleUpper();
    double totalWaterMass();
    double waistMass();
    double waterFractionUpper();
    double waterLowerMass();
    double waterUpperMass();
    double weightDifference();
    /**
     * The bmi parameters take a value such as bodyMassIndex() returns; the result is a level
     * number, not a figure.
     */
    int bmiCategoryLevel(double bmi);
    int bmiGradeLevel(double bmi);
    int bodyAge();
    int bodyFatCategory(double lowValue, double bmi, double highValue, double lowEdge);
    int boneMassLevel(double boneMassValue);
    int fatCategoryByThreshold(double fatValue, double bmi, double thresholdLow, double thresholdHigh);
    int proteinLevel(double bodyWater);
    int visceralFatLevel(double fatValue);
    int waterCategory();
    int waterCategoryByFraction();
}
