/*
 * Computes body-composition figures, scores and category codes from five inputs fixed at
 * construction: height, weight, age, a ratio and a gender code. Height is divided by 100 before
 * squaring in the BMI, so it is expected in centimetres. A fraction built from the ratio and
 * weight is multiplied by weight to give one mass, and leanBodyMass scales weight times the ratio.
 * Most other masses are differences of these from weight, or fixed factors of weight or of
 * height-only quadratics. Paired methods are chosen by gender: 1 picks one side, and any other
 * value, FEMALE included, picks the other. Fields never change after construction, so each call
 * recomputes from them and calls may come in any order.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * 身体成分计算工具类
 */
public class BodyCompositionCalculator implements BodyMetrics {

    /**
     * Only bmiLevelByGender compares against MALE. Elsewhere the literal 1 is tested, so FEMALE
     * matters only by not being 1.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    private final double coefficientA = 1.19;
    private final double coefficientB = 90.0;
    private final double coefficientC = 90.0;
    private final double coefficientD = 73.0;
    private final double coefficientE = 30.0;
    private final double coefficientF = 40.0;
    private final double coefficientG = 18.1;
    private final double coefficientH = 90.0;
    private final double coefficientI = 5.9;
    private final double coefficientJ = 90.0;
    private final double coefficientK = 1.15;
    private final double coefficientL = 90.0;
    private final double coefficientM = 90.0;
    private final double coefficientN = 69.0;
    private final double coefficientO = 20.0;
    private final double coefficientP = 35.0;
    private final double coefficientQ = 15.9;
    private final double coefficientR = 90.0;
    private final double coefficientS = 5.5;
    private final double coefficientT = 90.0;

    private final int levelU = 1;
    private final int levelV = 2;
    private final int levelW = 3;
    private final int levelX = 4;
    private final int levelY = 1;
    private final int levelZ = 2;
    private final int levelA = 3;
    private final int levelB = 4;
    private final int levelC = 5;
    private final int levelD = 6;
    private final int levelE = 1;
    private final int levelF = 2;
    private final int levelG = 3;
    private final int levelH = 4;
    private final int levelI = 5;
    private final int levelJ = 6;
    private final int levelK = 7;
    private final int levelL = 8;
    private final int levelM = 9;

    /**
     * No method here reassigns these five inputs after the constructor sets them.
     */
    private double height;
    private double weight;
    private int age;
    /**
     * Used as a multiplier on weight in waistMass. In the two fraction formulas it is divided by
     * 0.7381 and subtracted from 1, and proteinCategory classifies it directly.
     */
    private double waistRatio;
    private int gender;

    /**
     * Nothing is validated. A weight of zero makes every per-weight ratio divide by zero, which
     * yields infinite or NaN doubles rather than an exception.
     */
    public BodyCompositionCalculator(double height, double weight, int age, double waistRatio, int gender) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.waistRatio = waistRatio;
        this.gender = gender;
    }

    /**
     * Same formula as residualMassAlt: weight minus the gender-chosen mass from bodyWaterOrMuscle.
     */
    @Override
    public double residualMass() {
        return weight - bodyWaterOrMuscle();
    }

    /**
     * BMI is recomputed at each comparison. Traced: 22 gives 2, 26 gives 4, and 30 is above 28, so
     * it falls through to the final 3.
     */
    public int bmiCategory() {
        // 根据BMI给出相应分级
        return bodyMassIndex() < 18.5 ? 1 : bodyMassIndex() > 18.5 && bodyMassIndex() <= 24.99 ? 2 : bodyMassIndex() > 25.0 && bodyMassIndex() <= 28.0 ? 4 : 3;
    }

    /**
     * Scores gender 2 on a 0–100 scale. A fat percentage from waterFractionUpper carries 60% of
     * the weight, and muscle, protein and remainder ratios carry the rest.
     */
    @Override
    public double femaleBodyScore() {
        // The denominator referenceBodyMass depends only on height, so a taller subject needs more
        // lean mass for the same ratio.
        double muscleRatio = leanBodyMass() / referenceBodyMass();
        // Equals waterFractionUpper times 100, since totalWaterMass is weight times that fraction.
        double fatPercent = totalWaterMass() / weight * 100.0;
        double proteinPercent = bodyCellMassDiff() / weight * 100.0;
        double bonePercent = remainingMass() / weight * 100.0;
        double fatScore;
        // Piecewise fat score peaking at 23%: 20 gives (20−18)/5·20+69 = 77, 28 gives 69, 35 gives
        // (43−35)/15·35+35 ≈ 53.7, and 50 gives 35−7/43·35 ≈ 29.3.
        if (fatPercent < 18.0) {
            fatScore = fatPercent / 18.0 * 69.0;
        } else if (fatPercent >= 18.0 && fatPercent <= 28.0) {
            // Exactly 23 is forced to 90. The linear part would give 89 there, so values just
            // either side score about 89.
            fatScore = fatPercent == 23.0 ? 90.0 : (fatPercent < 23.0 ? fatPercent - 18.0 : 28.0 - fatPercent) / 5.0 * 20.0 + 69.0;
        } else if (fatPercent > 28.0 && fatPercent <= 43.0) {
            fatScore = (43.0 - fatPercent) / 15.0 * 35.0 + 35.0;
        } else {
            // The excess reaches 35 at a fat percentage of 86, and from there the score stays at 0
            // instead of going negative.
            double excess = (fatPercent - 43.0) / 43.0 * 35.0;
            fatScore = excess >= 35.0 ? 0.0 : 35.0 - excess;
        }
        // Sub-scores reach 90 when the ratio equals its reference: muscle at a ratio of 1, protein
        // at 15.9% of weight, remainder at 5.5%.
        double muscleScore = muscleRatio * 90.0;
        double proteinScore = proteinPercent / 15.9 * 90.0;
        double boneScore = bonePercent / 5.5 * 90.0;
        // The weights 0.1, 0.6, 0.2 and 0.1 sum to 1. The three ratio scores are capped at 100,
        // and fatScore needs no cap because no branch exceeds 90.
        double total = (muscleScore > 100.0 ? 100.0 : muscleScore) * 0.1 + fatScore * 0.6 + (proteinScore > 100.0 ? 100.0 : proteinScore) * 0.2
                + (boneScore > 100.0 ? 100.0 : boneScore) * 0.1;
        // Age term: 40 adds nothing, 20 subtracts 5, 60 adds 5.
        double score = total + (age * 0.25 - 10.0);
        // Capped above at 100 only, so low scores can come out negative.
        return score > 100.0 ? 100.0 : score;
    }

    /**
     * Gender 1 grades bodyWaterFraction against 0.1/0.2, and other genders grade
     * waterFractionUpper against 0.2/0.3. Both return the 1–9 grid code described at
     * fatCategoryByThreshold.
     */
    public int bodyTypeCategory() {
        return gender == 1 ? fatCategoryByThreshold(bodyWaterFraction(), bodyMassIndex(), 0.1, 0.2) : bodyFatCategory(waterFractionUpper(), bodyMassIndex(), 0.2, 0.3);
    }

    @Override
    public double minimumMuscleMass() {
        return skeletalMuscleBase() * 0.9;
    }

    public int fatCategory() {
        return gender == 1 ? waterCategoryByFraction() : waterCategory();
    }

    /**
     * Height-only quadratic. At height 160: 89.856 − 74.576 + 23.048 ≈ 38.33.
     */
    @Override
    public double referenceBodyMass() {
        return 0.00351 * height * height - height * 0.4661 + 23.04821;
    }

    /**
     * The bands 0.045 and 0.055 are the same factors used by boneLowerMass and boneUpperMass, so
     * code 2 means mineralMass lies between those two masses.
     */
    public int mineralCategory() {
        double ratio = mineralMass() / weight;
        return ratio < 0.045 ? 1 : ratio >= 0.045 && ratio <= 0.055 ? 2 : 3;
    }

    /**
     * Bands are 0.1–0.2 inclusive for 2, below for 1 and above for 3. The trailing 0 is reached
     * only for NaN, because every other double falls into one of the three bands.
     */
    @Override
    public int waterCategoryByFraction() {
        double fraction = bodyWaterFraction();
        return fraction >= 0.1 && fraction <= 0.2 ? 2 : fraction < 0.1 ? 1 : fraction > 0.2 ? 3 : 0;
    }

    /**
     * The bands 0.1395 and 0.1705 match proteinLowerMass and proteinUpperMass. For example, a
     * ratio of 0.1485 gives 2.
     */
    public int muscleCategory() {
        int category;
        if (cellMassRatio() < 0.1395) {
            category = 1;
        } else {
            double ratio = cellMassRatio();
            category = ratio >= 0.1395 && ratio <= 0.1705 ? 2 : 3;
        }
        return category;
    }

    /**
     * With ratio 0.55 and weight 60: 1 − 0.7452 + 0.01 − 0.01 ≈ 0.2548. waterFractionUpper uses
     * +0.01, so it is always exactly 0.02 higher for the same inputs.
     */
    @Override
    public double bodyWaterFraction() {
        return 1.0 - waistRatio / 0.7381 + 0.6 / weight - 0.01;
    }

    /**
     * Classifies the raw constructor ratio, with no weight involved, using the 0.54/0.66 bands
     * that waterLowerMass and waterUpperMass apply to weight.
     */
    public int proteinCategory() {
        double ratio = waistRatio;
        return ratio < 0.54 ? 1 : ratio >= 0.54 && ratio <= 0.66 ? 2 : 3;
    }

    /**
     * Weight 70, height 175, age 30: 700 + 1093.75 − 150 + 5 = 1648.75. The gender-2 variant
     * differs only by the constant, coming out 166 lower.
     */
    @Override
    public double basalMetabolicRateMale() {
        return (weight * 10.0) + (height * 6.25) - (age * 5.0) + 5.0;
    }

    /**
     * bmiCategoryLevel and bmiGradeLevel have identical bands, so the result does not depend on
     * gender.
     */
    public int bmiLevel() {
        return gender == 1 ? bmiCategoryLevel(bodyMassIndex()) : bmiGradeLevel(bodyMassIndex());
    }

    @Override
    public double waterUpperMass() {
        return weight * 0.66;
    }

    @Override
    public double boneUpperMass() {
        return weight * 0.055;
    }

    @Override
    public double waterFractionUpper() {
        return 1.0 - waistRatio / 0.7381 + 0.6 / weight + 0.01;
    }

    @Override
    public double maleFatUpperMass() {
        return weight * 0.2;
    }

    /**
     * At height 175: 105.35 − 65.94 + 14.40 ≈ 53.81. This is the gender-1 reference for
     * referenceMuscleMass, muscleDeficit and the male muscle score.
     */
    @Override
    public double skeletalMuscleBase() {
        return 0.00344 * height * height - height * 0.37678 + 14.40021;
    }

    @Override
    public double basalMetabolicRateFemale() {
        return (weight * 10.0) + (height * 6.25) - (age * 5.0) - 161.0;
    }

    @Override
    public double proteinLowerMass() {
        return weight * 0.1395;
    }

    @Override
    public double waistMass() {
        return weight * waistRatio;
    }

    @Override
    public double waterLowerMass() {
        return weight * 0.54;
    }

    @Override
    public double referenceBodyMassUpper() {
        return referenceBodyMass() * 1.1;
    }

    /**
     * Both branches divide waistMass by 0.78, and only the subtracted constant differs. Weight 60
     * and ratio 0.55 give 33/0.78 ≈ 42.31, then 41.91 for gender 1 or 40.81 otherwise.
     */
    @Override
    public double leanBodyMass() {
        double mass;
        double constant;
        if (gender == 1) {
            mass = waistMass() / 0.78;
            constant = 0.4;
        } else {
            mass = waistMass() / 0.78;
            constant = 1.5;
        }
        return mass - constant;
    }

    /**
     * Shifts the real age by an offset derived from bodyScore and clamps the shift per gender.
     */
    @Override
    public int bodyAge() {
        double score = bodyScore();
        int currentAge = age;
        // 根据综合得分推算年龄偏移量
        int offset = (int) ((score + (currentAge * 0.25 - 10.0)) * -0.3 + 22.5);
        // Offsets below −5 keep this default. For example, score 100 at age 40 gives −7, which is
        // held at −5, for a body age of 35.
        int adjustment = -5;
        if (gender == 1) {
            if (offset >= -5) {
                // The upper clamp is 3 for gender 1 and 2 otherwise. Score 50 at age 20 gives an
                // offset of 9, which becomes +3 for gender 1.
                if (offset > 3) {
                    adjustment = 3;
                } else {
                    adjustment = offset;
                }
            }
        } else if (offset >= -5) {
            if (offset > 2) {
                adjustment = 2;
            } else {
                adjustment = offset;
            }
        }
        return currentAge + adjustment;
    }

    @Override
    public double residualMassAlt() {
        return weight - bodyWaterOrMuscle();
    }

    @Override
    public double lowerTargetA() {
        return skeletalMuscleReference() * 0.9;
    }

    /**
     * Returns the signed mass change toward a target: above 20% of weight it aims for 15%, below
     * 10% it aims for 10%, and in between it returns 0. At weight 80, a mass of 20 gives −8 and a
     * mass of 6 gives +2.
     */
    @Override
    public double maleFatToAdjust() {
        double fatMass = bodyWaterMass();
        double currentWeight = weight;
        double target;
        double current;
        if (fatMass > 0.2 * currentWeight) {
            target = currentWeight * 0.15;
            current = bodyWaterMass();
        } else {
            double lowFatMass = bodyWaterMass();
            double lowWeight = weight;
            // Written as a negated test, so a NaN mass also returns 0 here.
            if (!(lowFatMass < lowWeight * 0.1)) {
                return 0.0;
            }
            target = lowWeight * 0.1;
            current = bodyWaterMass();
        }
        return target - current;
    }

    @Override
    public double lowerBoundA() {
        return muscleMassReference() * 0.9;
    }

    @Override
    public double bodyWaterMass() {
        return weight * bodyWaterFraction();
    }

    @Override
    public double boneLowerMass() {
        return weight * 0.045;
    }

    /**
     * Both score variants add the age term, which bodyAge then adds once more.
     */
    public double bodyScore() {
        return gender == 1 ? maleBodyScore() : femaleBodyScore();
    }

    /**
     * Height-only quadratic. lowerTargetA and skeletalMuscleUpper take it at 90% and 110%.
     */
    @Override
    public double skeletalMuscleReference() {
        return 0.00452 * height * height - height * 0.55564 + 26.3657;
    }

    public double basalMetabolicRate() {
        return gender == 1 ? basalMetabolicRateMale() : basalMetabolicRateFemale();
    }

    /**
     * Uses the 0.18/0.28 bands shared with waterCategoryLevel, applied to waterFractionUpper. The
     * trailing 0 is reached only for NaN.
     */
    @Override
    public int waterCategory() {
        double fraction = waterFractionUpper();
        return fraction >= 0.18 && fraction <= 0.28 ? 2 : fraction < 0.18 ? 1 : fraction > 0.28 ? 3 : 0;
    }

    /**
     * Gender 1 subtracts bodyWaterMass and the other branch subtracts totalWaterMass. The
     * fractions behind these masses differ by 0.02.
     */
    public double mineralMass() {
        return gender == 1 ? fatFreeRemainder() : remainingMass();
    }

    /**
     * Same scheme as maleFatToAdjust with thresholds of 28% and 18% and a high-side target of 23%.
     * At weight 60, a mass of 20 gives 13.8 − 20 = −6.2.
     */
    @Override
    public double femaleFatToAdjust() {
        double fatMass = totalWaterMass();
        double currentWeight = weight;
        double target;
        double current;
        if (fatMass > 0.28 * currentWeight) {
            target = currentWeight * 0.23;
            current = totalWaterMass();
        } else {
            double lowFatMass = totalWaterMass();
            double lowWeight = weight;
            if (!(lowFatMass < lowWeight * 0.18)) {
                return 0.0;
            }
            target = lowWeight * 0.18;
            current = totalWaterMass();
        }
        return target - current;
    }

    public double fatToAdjust() {
        return gender == 1 ? maleFatToAdjust() : femaleFatToAdjust();
    }

    @Override
    public double maleFatLowerMass() {
        return weight * 0.1;
    }

    public double bodyWaterOrMuscle() {
        return gender == 1 ? bodyWaterMass() : totalWaterMass();
    }

    /**
     * 70 kg at 175 cm gives 70 / 3.0625 ≈ 22.86.
     */
    @Override
    public double bodyMassIndex() {
        return weight / (height / 100.0 * height / 100.0);
    }

    public double residualMassByGender() {
        return gender == 1 ? residualMassAlt() : residualMass();
    }

    @Override
    public double skeletalMuscleMass() {
        return leanBodyMass() * 0.7135;
    }

    public double boneMassUpperLimit() {
        return weight * 0.055;
    }

    @Override
    public double muscleMassReference() {
        return 0.00465 * height * height - height * 0.5998 + 29.99886;
    }

    public double fatThresholdRatio() {
        return gender == 1 ? 0.2 : 0.28;
    }

    @Override
    public double skeletalMuscleTarget() {
        // The combined factor 0.825·0.82 = 0.6765 of skeletalMuscleBase.
        return skeletalMuscleBase() * 0.8250000000000001 * 0.82;
    }

    public double fatThresholdMass() {
        return fatThresholdRatio() * weight;
    }

    @Override
    public double femaleFatLowerMass() {
        return weight * 0.18;
    }

    public double muscleUpperBound() {
        return referenceMuscleMass() * 1.1;
    }

    @Override
    public double boneMassEstimate() {
        // The combined factor 0.675·0.77 = 0.51975 of referenceBodyMass. boneMassUpper uses
        // 0.825·0.77 = 0.63525.
        return referenceBodyMass() * 0.675 * 0.77;
    }

    public double proteinUpperLimit() {
        return weight * 0.1705;
    }

    /**
     * Shortfall of leanBodyMass below referenceBodyMass, never negative. muscleDeficit does the
     * same against skeletalMuscleBase.
     */
    @Override
    public double boneDeficit() {
        return leanBodyMass() < referenceBodyMass() ? referenceBodyMass() - leanBodyMass() : 0.0;
    }

    public double muscleMassLowerTarget() {
        return referenceMuscleMass() * 0.8250000000000001;
    }

    @Override
    public double totalWaterMass() {
        return weight * waterFractionUpper();
    }

    /**
     * Equals waistMass·(1/0.78 − 1) minus the gender constant. With waistMass 33 and gender 1 that
     * is about 9.31 − 0.4 = 8.91, which cellMassRatio divides by weight.
     */
    @Override
    public double bodyCellMassDiff() {
        return leanBodyMass() - waistMass();
    }

    public double lowerBoundUpper() {
        return referenceMassByGender() * 1.1;
    }

    @Override
    public double skeletalMuscleBaseUpper() {
        return skeletalMuscleBase() * 1.1;
    }

    public double boneMassLowerLimit() {
        return weight * 0.045;
    }

    /**
     * The remainder after removing totalWaterMass and leanBodyMass. It is negative if those two
     * exceed weight, and the score then gets a negative remainder sub-score.
     */
    @Override
    public double remainingMass() {
        return weight - totalWaterMass() - leanBodyMass();
    }

    public double fatRatioThreshold() {
        return gender == 1 ? 0.1 : 0.18;
    }

    @Override
    public double referenceBodyMassLower() {
        return referenceBodyMass() * 0.9;
    }

    public double fatLowerBoundMass() {
        return fatRatioThreshold() * weight;
    }

    @Override
    public double proteinUpperMass() {
        return weight * 0.1705;
    }

    public double muscleLowerBound() {
        return referenceMuscleMass() * 0.9;
    }

    @Override
    public double boneMassUpper() {
        return referenceBodyMass() * 0.8250000000000001 * 0.77;
    }

    public double proteinLowerLimit() {
        return weight * 0.1395;
    }

    @Override
    public double muscleDeficit() {
        return leanBodyMass() < skeletalMuscleBase() ? skeletalMuscleBase() - leanBodyMass() : 0.0;
    }

    public double muscleMassMinimum() {
        return referenceMuscleMass() * 0.675;
    }

    /**
     * Positive when weight is below the gender-chosen height reference, negative when above.
     */
    @Override
    public double weightDifference() {
        return referenceMassByGender() - weight;
    }

    @Override
    public double fatFreeRemainder() {
        return weight - bodyWaterMass() - leanBodyMass();
    }

    public double lowerBoundLower() {
        return referenceMassByGender() * 0.9;
    }

    @Override
    public double skeletalMuscleLower() {
        // The combined factor 0.675·0.82 = 0.5535 of skeletalMuscleBase.
        return skeletalMuscleBase() * 0.675 * 0.82;
    }

    /**
     * Matches the score denominators: skeletalMuscleBase for gender 1 and referenceBodyMass
     * otherwise.
     */
    public double muscleDeficitByGender() {
        return gender == 1 ? muscleDeficit() : boneDeficit();
    }

    /**
     * Same structure as femaleBodyScore, with the fat peak at 15%, fat bands at 10/20/35, and
     * protein and remainder references of 18.1% and 5.9%.
     */
    @Override
    public double maleBodyScore() {
        double muscleRatio = leanBodyMass() / skeletalMuscleBase();
        double fatPercent = bodyWaterMass() / weight * 100.0;
        double proteinPercent = bodyCellMassDiff() / weight * 100.0;
        double bonePercent = fatFreeRemainder() / weight * 100.0;
        double fatScore;
        if (fatPercent < 10.0) {
            // Fat 18% gives (20−18)/5·30+73 = 85, and 25% gives (35−25)/15·40+40 ≈ 66.7. The score
            // reaches 0 from 70% upward.
            fatScore = fatPercent / 10.0 * 73.0;
        } else if (fatPercent >= 10.0 && fatPercent <= 20.0) {
            fatScore = fatPercent == 15.0 ? 90.0 : (fatPercent < 15.0 ? fatPercent - 10.0 : 20.0 - fatPercent) / 5.0 * 30.0 + 73.0;
        } else if (fatPercent > 20.0 && fatPercent <= 35.0) {
            fatScore = (35.0 - fatPercent) / 15.0 * 40.0 + 40.0;
        } else {
            double excess = (fatPercent - 35.0) / 35.0 * 40.0;
            fatScore = excess >= 40.0 ? 0.0 : 40.0 - excess;
        }
        double muscleScore = muscleRatio * 90.0;
        double proteinScore = proteinPercent / 18.1 * 90.0;
        double boneScore = bonePercent / 5.9 * 90.0;
        double total = (muscleScore > 100.0 ? 100.0 : muscleScore) * 0.1 + fatScore * 0.6 + (proteinScore > 100.0 ? 100.0 : proteinScore) * 0.2
                + (boneScore > 100.0 ? 100.0 : boneScore) * 0.1;
        double score = total + (age * 0.25 - 10.0);
        return score > 100.0 ? 100.0 : score;
    }

    public double fatRatioByGender() {
        return gender == 1 ? bodyWaterFraction() : waterFractionUpper();
    }

    @Override
    public double skeletalMuscleUpper() {
        return skeletalMuscleReference() * 1.1;
    }

    public double cellMassRatio() {
        return bodyCellMassDiff() / weight;
    }

    @Override
    public double femaleFatUpperMass() {
        return weight * 0.28;
    }

    public double referenceMuscleMass() {
        return gender == 1 ? skeletalMuscleBase() : referenceBodyMass();
    }

    @Override
    public double muscleMassReferenceUpper() {
        return muscleMassReference() * 1.1;
    }

    public double referenceMassByGender() {
        return gender == 1 ? skeletalMuscleReference() : muscleMassReference();
    }

    /**
     * The gender parameter shadows the field, so the caller's value decides the branch. The float
     * is widened to double for both callees.
     */
    public int fatLevelByGender(float value, int gender) {
        return gender == 1 ? fatLevel(value) : waterCategoryLevel(value);
    }

    /**
     * The level is multiplied by a float, so level 3 becomes "30.0" and level −1 becomes "−10.0".
     */
    public String levelText(double value) {
        return String.valueOf(levelByGender(value) * 10.0F);
    }

    public int levelByGender(double value) {
        return gender == 1 ? visceralFatLevel(value) : boneMassLevel(value);
    }

    /**
     * Compares the parameter to MALE but always classifies this instance's own BMI. Both callees
     * use the same bands.
     */
    public int bmiLevelByGender(int gender, double bodyWeight) {
        return gender == MALE ? bmiCategoryLevel(bodyMassIndex()) : bmiGradeLevel(bodyMassIndex());
    }

    /**
     * Unlike the two methods above, this one dispatches on the field gender.
     */
    public int categoryByGender(double fatValue, double bmi, double thresholdLow, double thresholdHigh) {
        return gender == 1 ? fatCategoryByThreshold(fatValue, bmi, thresholdLow, thresholdHigh) : bodyFatCategory(fatValue, bmi, thresholdLow, thresholdHigh);
    }

    /**
     * Static lookup with lower-inclusive bands. With i equal to 1, 75 gives 2370; with any other
     * i, 62 gives 1830.
     */
    public static int basalMetabolicRateReference(float height, int i) {
        if (i == 1) {
            return height < 70.0f ? 2030 : height >= 70.0f && height < 80.0f ? 2370 : height >= 80.0f && height < 90.0f ? 2710 : 3050;
        }
        return height < 55.0f ? 1520 : height >= 55.0f && height < 60.0f ? 1680 : height >= 60.0f && height < 65.0f ? 1830 : 1980;
    }

    public int typicalAgeA() {
        return 14;
    }

    public int typicalAgeB() {
        return 10;
    }

    /**
     * Six lower-inclusive bands. The trailing 0 is reached only for NaN.
     */
    @Override
    public int bmiCategoryLevel(double bmi) {
        return bmi < 18.5 ? 1 : bmi >= 18.5 && bmi < 25.0 ? 2 : bmi >= 25.0 && bmi < 30.0 ? 3 : bmi >= 30.0 && bmi < 35.0 ? 4 : bmi >= 35.0 && bmi < 40.0 ? 5 : bmi >= 40.0 ? 6 : 0;
    }

    /**
     * A 3×3 grid. BMI picks the column (below 18.5, 18.5 to under 24, 24 and up → +1, +2, +3), and
     * fat picks the row (below low, between, at or above high → 6, 3, 0). Fat 0.15 with BMI 22 and
     * thresholds 0.1/0.2 gives 3+2 = 5. NaN yields 0.
     */
    @Override
    public int fatCategoryByThreshold(double fatValue, double bmi, double thresholdLow, double thresholdHigh) {
        return fatValue < thresholdLow && bmi < 18.5 ? 7 : fatValue >= thresholdLow && fatValue < thresholdHigh && bmi < 18.5 ? 4 : fatValue >= thresholdHigh && bmi < 18.5 ? 1 : fatValue < thresholdLow && bmi >= 18.5 && bmi < 24.0 ? 8 : fatValue >= thresholdLow && fatValue < thresholdHigh && bmi >= 18.5 && bmi < 24.0 ? 5 : fatValue >= thresholdHigh && bmi >= 18.5 && bmi < 24.0 ? 2 : fatValue < thresholdLow && bmi >= 24.0 ? 9 : fatValue >= thresholdLow && fatValue < thresholdHigh && bmi >= 24.0 ? 6 : fatValue >= thresholdHigh && bmi >= 24.0 ? 3 : 0;
    }

    /**
     * Ten lower-inclusive bands coded 0–9. For example, 15.0 gives 4, and −1 is reached only for
     * NaN.
     */
    @Override
    public int visceralFatLevel(double fatValue) {
        return fatValue < 10.0 ? 0 : 10.0 <= fatValue && fatValue < 11.9 ? 1 : 11.9 <= fatValue && fatValue < 13.6 ? 2 : 13.6 <= fatValue && fatValue < 14.9 ? 3 : 14.9 <= fatValue && fatValue < 16.55 ? 4 : 16.55 <= fatValue && fatValue < 16.8 ? 5 : 16.8 <= fatValue && fatValue < 17.7 ? 6 : 17.7 <= fatValue && fatValue < 19.3 ? 7 : 19.3 <= fatValue && fatValue < 22.0 ? 8 : fatValue >= 22.0 ? 9 : -1;
    }

    /**
     * The same grid as fatCategoryByThreshold. The third argument is the lower threshold and the
     * fourth the upper, so bodyTypeCategory's 0.2 and 0.3 split at 20% and 30%.
     */
    @Override
    public int bodyFatCategory(double lowValue, double bmi, double highValue, double lowEdge) {
        return lowValue < highValue && bmi < 18.5 ? 7 : lowValue >= highValue && lowValue < lowEdge && bmi < 18.5 ? 4 : lowValue >= lowEdge && bmi < 18.5 ? 1 : lowValue < highValue && bmi >= 18.5 && bmi < 24.0 ? 8 : lowValue >= highValue && lowValue < lowEdge && bmi >= 18.5 && bmi < 24.0 ? 5 : lowValue >= lowEdge && bmi >= 18.5 && bmi < 24.0 ? 2 : lowValue < highValue && bmi >= 24.0 ? 9 : lowValue >= highValue && lowValue < lowEdge && bmi >= 24.0 ? 6 : lowValue >= lowEdge && bmi >= 24.0 ? 3 : 0;
    }

    /**
     * Ten lower-inclusive bands coded 0–9, with cut points shifted from visceralFatLevel. For
     * example, 13.5 gives 2, and −1 is reached only for NaN.
     */
    @Override
    public int boneMassLevel(double boneMassValue) {
        return boneMassValue < 10.6 ? 0 : 10.6 <= boneMassValue && boneMassValue < 13.0 ? 1 : 13.0 <= boneMassValue && boneMassValue < 14.7 ? 2 : 14.7 <= boneMassValue && boneMassValue < 16.1 ? 3 : 16.1 <= boneMassValue && boneMassValue < 17.45 ? 4 : 17.45 <= boneMassValue && boneMassValue < 18.4 ? 5 : 18.4 <= boneMassValue && boneMassValue < 20.1 ? 6 : 20.1 <= boneMassValue && boneMassValue < 22.0 ? 7 : 22.0 <= boneMassValue && boneMassValue < 24.9 ? 8 : boneMassValue >= 24.9 ? 9 : -1;
    }

    @Override
    public int bmiGradeLevel(double bmi) {
        return bmi < 18.5 ? 1 : bmi >= 18.5 && bmi < 25.0 ? 2 : bmi >= 25.0 && bmi < 30.0 ? 3 : bmi >= 30.0 && bmi < 35.0 ? 4 : bmi >= 35.0 && bmi < 40.0 ? 5 : bmi >= 40.0 ? 6 : 0;
    }

    /**
     * 10–14 inclusive gives 2, values above 0 and below 10 give 1, and above 14 gives 3. Zero,
     * negatives and NaN give 0.
     */
    @Override
    public int proteinLevel(double bodyWater) {
        return bodyWater >= 10.0 && bodyWater <= 14.0 ? 2 : bodyWater > 0.0 && bodyWater < 10.0 ? 1 : bodyWater > 14.0 ? 3 : 0;
    }

    public int waterCategoryLevel(double value) {
        return value >= 0.18 && value <= 0.28 ? 2 : value < 0.18 ? 1 : value > 0.28 ? 3 : 0;
    }

    /**
     * Same bands as waterCategoryByFraction, applied to a supplied value instead of the instance's
     * own fraction.
     */
    public int fatLevel(double fatRatio) {
        return fatRatio >= 0.1 && fatRatio <= 0.2 ? 2 : fatRatio < 0.1 ? 1 : fatRatio > 0.2 ? 3 : 0;
    }

    /**
     * Matches the factor in waterUpperMass. proteinFractionConstant matches waterLowerMass.
     */
    public double waterFractionConstant() {
        return 0.66;
    }

    public double proteinFractionConstant() {
        return 0.54;
    }
}
