/*
 * Converts between hex text and bytes, builds five-byte user commands for a scale, and turns
 * measurement frames into an EvaluationResultBean. Frames arrive as signed bytes and are masked to
 * 0..255 before any field is read. parseEvaluation passes them to parseEvaluationValues, which
 * fills the class's static fields and hands weight, water and visceral fat to buildResultBean.
 * There a BodyCompositionCalculator derives the remaining indicators.
 */
package com.dralerex.bodivis.android.module_test.ble;

import android.text.TextUtils;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

public class BleDataParser {
    /**
     * 将指定字符串src，以每两个字符分割转换为16进制形式
     * 如："2B44EFD9" --> byte[]{0x2B, 0x44, 0xEF, 0xD9}
     *
     * @param src String
     * @return byte[]
     */
    public static byte[] hexToBytes(String src) {
        // Null or empty input gives null rather than an empty array. The array holds length / 2
        // bytes, so with an odd length the final character is dropped.
        if (src == null || src.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input, such as the output of bytesToHex, match the uppercase
        // table in hexCharToNibble.
        src = src.toUpperCase();
        byte[] ret = new byte[src.length() / 2];
        char[] tmp = src.toCharArray();
        for (int i = 0; i < ret.length; i++) {
            // The even character gives the high nibble and the odd character the low one. For
            // "2B", '2' gives 2 and 'B' gives 11, so (2 << 4) | 11 = 43 = 0x2B.
            ret[i] = (byte) (hexCharToNibble(tmp[i * 2]) << 4 | hexCharToNibble(tmp[i * 2 + 1]));
        }
        return ret;
    }

    /**
     * Writes two lowercase hex digits per byte with no separator, so {0x0A, 0xFF} becomes "0aff".
     * Null or empty input returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a negative byte such as -1 into 255, so toHexString yields "ff"
            // instead of the sign-extended "ffffffff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, so every byte takes exactly two characters.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * 解析体重数值
     *
     * @param weightBytes byte[] 定长必须>=5
     * @return float 体重(如:65.5kg)
     */
    public static float decodeWeight(byte[] weightBytes) {
        // Null or fewer than five bytes returns 0 instead of throwing.
        if (weightBytes == null || weightBytes.length < 5)
            return 0F;
        int[] u = toUnsignedInts(weightBytes);

        // The low four bits of byte 0 are a decimal exponent, and bytes 1 to 4 form a big-endian
        // integer that is divided by 10 to that power. For example {0x01, 0x00, 0x00, 0x02, 0x8F}
        // gives 655 / 10 = 65.5.
        double ak = u[0] & 0x0f;
        double ai = Math.pow(10D, ak);
        float result = (float) ((float) (u[1] << 24 | u[2] << 16 | u[3] << 8 | u[4]) / ai);
        return result;
    }

    /**
     * 将十六进制字符转换为对应数值
     *
     * @param c char
     */
    private static byte hexCharToNibble(char c) {
        // The position of c in this table is its value, so the lookup depends on the uppercase
        // input that hexToBytes provides.
        String hexChars = "0123456789ABCDEF";
        return (byte) hexChars.indexOf(c);
    }

    public static byte[] buildUserInfoCommand(User u) {
        // The layout is 0x10, User.defaultId, sex flag, age, height. Age and height keep only
        // their low eight bits, so a height of 175 is sent as 0xAF.
        byte[] bytes = new byte[]{(byte) 0x10, (byte) User.defaultId, 0, 0, 0};
        // Sex 0 is sent as 0 and any other value as 1.
        if (u.getSex() == 0) {
            bytes[2] = (byte) 0;
        } else {
            bytes[2] = (byte) 1;
        }
        bytes[3] = Integer.valueOf(u.getAge()).byteValue();
        bytes[4] = Integer.valueOf(u.getHeight()).byteValue();
        return bytes;
    }

    public static byte[] buildUserSettingsCommand(User u) {
        // The layout is 0xa1, 6, height, age, sex flag, so height and age sit in the reverse order
        // from buildUserInfoCommand.
        byte[] bytes = new byte[]{(byte) 0xa1, 6, 0, 0, 0};
        // The flag here is inverted from buildUserInfoCommand: sex 0 is sent as 1 and any other
        // value as 0.
        if (u.getSex() == 0) {
            bytes[4] = (byte) 1;
        } else {
            bytes[4] = (byte) 0;
        }
        bytes[3] = Integer.valueOf(u.getAge()).byteValue();
        bytes[2] = Integer.valueOf(u.getHeight()).byteValue();
        return bytes;
    }

    /**
     * Masks each byte to 0..255 so that multi-byte fields can be combined by multiplying; null
     * input returns null.
     */
    private static int[] toUnsignedInts(byte[] bytes) {
        if (bytes == null)
            return null;
        int[] ret = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ret[i] = bytes[i] & 0xff;
        }
        return ret;
    }

    public static EvaluationResultBean parseEvaluation(byte[] bs, User u) {
        // Uses the same masking as toUnsignedInts to produce the unsigned values that
        // parseEvaluationValues indexes.
        int[] ints = new int[bs.length];
        for (int i = 0; i < bs.length; i++) {
            ints[i] = bs[i] & 0xff;
        }
        return parseEvaluationValues(ints, u);
    }

    /**
     * These static fields are shared by every caller. Each parseEvaluationValues call with a
     * non-null user overwrites all of them, and they keep the last frame's values between calls.
     */
    private static float weight;
    private static String bodyFat;
    private static String waterPercentage;
    private static String muscleRate;
    private static String boneRate;
    private static String visceralFat;
    private static String basalMetabolism;// 基础代谢

    /**
     * Reads indices 4 to 16 of the frame, with two-byte fields big-endian. Weight is in tenths, so
     * indices 4 and 5 holding 0x02 and 0x8F give 655, which is 65.5.
     */
    public static EvaluationResultBean parseEvaluationValues(int[] ints, User u) {
        if (u == null)
            return null;

        // 获取体重数值
        weight = (float) ((ints[4] * 256 + ints[5]) / 10.0);
        // 有脂肪率
        if (ints[6] != 0xff) {
            // Fat, water, muscle and bone are two-byte values in tenths, so 0x01, 0xF4 (500)
            // becomes "50.0". Visceral fat is one raw byte, and basal metabolism is a two-byte
            // integer left unscaled.
            bodyFat = (ints[6] * 256 + ints[7]) / 10.0 + "";
            waterPercentage = (ints[8] * 256 + ints[9]) / 10.0 + "";
            muscleRate = (ints[10] * 256 + ints[11]) / 10.0 + "";
            boneRate = (ints[12] * 256 + ints[13]) / 10.0 + "";
            visceralFat = ints[14] + "";// 内脏脂肪
            basalMetabolism = (ints[15] * 256 + ints[16]) + "";// 基础代谢

        } else {
            // When byte 6 is 0xff the frame has weight only, and all six strings are set empty,
            // which buildResultBean reads as 0.
            bodyFat = waterPercentage = muscleRate = boneRate = visceralFat = basalMetabolism = "";
        }

        int height = Integer.valueOf(u.getHeight());
        int age = u.getAge();
        int sex = u.getSex();

        // Only weight, water and visceral fat go on from here. The bean's other indicators are
        // computed by the calculator from these values together with height, age and sex.
        return buildResultBean(waterPercentage, visceralFat, weight, height, age, sex);
    }

    /**
     * 计算相关指标返回对象
     */
    public static EvaluationResultBean buildResultBean(String waterPercentage1, String visceralFat1, float weight1, double height, int age, int sex) {
        float waterPercentage;
        float visceralFat;
        float weight;
        EvaluationResultBean bean = new EvaluationResultBean();//评测结果实体Bean
        try {
            // An empty string (a weight-only frame) becomes 0. A string that is not a number makes
            // the method return null instead of a bean.
            waterPercentage = TextUtils.isEmpty(waterPercentage1) ? 0 : Float.valueOf(waterPercentage1);
            visceralFat = TextUtils.isEmpty(visceralFat1) ? 0 : Float.valueOf(visceralFat1);
            weight = Float.valueOf(weight1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Every indicator below comes from this one calculator, built from height, weight, age,
        // water as a fraction and sex (the app's 0 for a man is the calculator's MALE).
        BodyCompositionCalculator calculator = new BodyCompositionCalculator(height, weight, age, waterPercentage / 100,
                sex == 0 ? BodyCompositionCalculator.MALE : BodyCompositionCalculator.FEMALE);
        bean.setFatWeight((float) calculator.bodyWaterOrMuscle());//体脂肪重量（体脂肪质量）
        bean.setFatControl((float) calculator.fatToAdjust());//建议控制
        bean.setFatWeightMin((float) calculator.fatLowerBoundMass());//体脂（重）理想值下限
        bean.setFatWeightMax((float) calculator.fatThresholdMass());//体脂（重）理想值上限
        bean.setFatPercentage((float) calculator.fatRatioByGender());//体脂率
        bean.setFatPercentageMin((float) calculator.fatRatioThreshold());//体脂率标准范围下限
        bean.setFatPercentageMax((float) calculator.fatThresholdRatio());//体脂率标准范围上限
        // Weight is stored as parsed, not taken from the calculator.
        bean.setWeight(weight);//体重
        bean.setWeightControl((float) calculator.weightDifference());//建议控制（体重）
        bean.setSw((float) calculator.referenceMassByGender());//标准体重
        bean.setSwMin((float) calculator.lowerBoundLower());//理想范围下限
        bean.setSwMax((float) calculator.lowerBoundUpper());//理想范围上限
        // Water is stored as a percentage, while the calculator received it divided by 100, so
        // 55.0 here was 0.55 there.
        bean.setWaterPercentage(waterPercentage);//水份百分比
        bean.setWaterWeightMax((float) calculator.waterFractionConstant());//水份百分比理想范围主要内容
        bean.setWaterWeightMin((float) calculator.proteinFractionConstant());//水份百分比理想范围次要内容
        bean.setWaterWeightMin((float) calculator.waterLowerMass());//水份理想值下限
        bean.setWaterWeightMax((float) calculator.waterUpperMass());//水份理想值上限
        bean.setWaterWeight((float) calculator.waistMass());//体内水份重量
        bean.setBoneWeight((float) calculator.mineralMass());//骨量
        bean.setBoneWeightMax((float) calculator.boneMassUpperLimit());//理想值最大值
        bean.setBoneWeightMin((float) calculator.boneMassLowerLimit());//理想值最小值
        bean.setMuscleWeight((float) calculator.leanBodyMass());//肌肉量
        bean.setMuscleControl((float) calculator.muscleDeficitByGender());//需要增加
        bean.setM_smm((float) calculator.referenceMuscleMass());//标准肌肉量
        bean.setMuscleWeightMax((float) calculator.muscleUpperBound());//肌肉量标准上限值
        bean.setMuscleWeightMin((float) calculator.muscleLowerBound());//肌肉量标准下限值
        bean.setProteinWeight((float) calculator.bodyCellMassDiff());//蛋白质
        bean.setProteinWeightMax((float) calculator.proteinUpperLimit());//蛋白质理想值上限
        bean.setProteinWeightMin((float) calculator.proteinLowerLimit());//蛋白质理想值下限
        bean.setBoneMuscleWeight((float) calculator.skeletalMuscleMass());//骨骼肌
        bean.setBoneMuscleWeightMax((float) calculator.muscleLowerBound());//骨骼肌理想值上限
        bean.setBoneMuscleWeightMin((float) calculator.muscleMassLowerTarget());//骨骼肌理想值下限
        // Visceral fat is the scale's raw byte value, not a calculator result.
        bean.setVisceralFatPercentage(visceralFat);//内脏脂肪
        bean.setVisceralFatPercentageMax(calculator.typicalAgeA());//正常范围
        bean.setVisceralFatPercentageMin(calculator.typicalAgeB());
        bean.setScore((float) calculator.bodyScore());//分数
        bean.setBodyAge(calculator.bodyAge());//身体年龄
        bean.setBMI((float) calculator.bodyMassIndex());//BMI
        // The BMI range is fixed at 18.5 to 24, whatever the user's age or sex.
        bean.setBmiMax(24f);//BMI范围上限
        bean.setBmiMin(18.5f);//BMI范围下限
        bean.setBmr((float) calculator.basalMetabolicRate());//基础代谢率
        bean.setphysique(calculator.bodyTypeCategory());//体型
        bean.setLBM((float) calculator.residualMassByGender());//去脂体重
        bean.setFatLevel(calculator.bmiLevel());//肥胖等级
        // Logs the whole bean before returning it.
        LogUtils2.log("bean  " + bean.toString());
        return bean;
    }
}
