/*
 * Converts weights held in kilograms into the unit chosen by the "unitsFlag" preference and
 * formats them: 0 is kilograms, 1 is pounds, and any other value is jin at two per kilogram. Every
 * method rereads the preference, so a change to the flag applies from the next call. Labels depend
 * on both the flag and LanguageManager's saved language. Rounding uses BigDecimal HALF_UP built
 * from the exact binary value of the float.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

import java.math.BigDecimal;

public class UnitConverter {

    private static volatile UnitConverter instance;
    private Context appContext;

    private int scale = 1;

    // Private constructor
    private UnitConverter(Context appContext) {
        // Keeping the application context means the singleton does not hold on to the activity
        // passed in. Contexts passed to later getInstance calls are ignored.
        this.appContext = appContext.getApplicationContext();
    }

    // Singleton access
    public static UnitConverter getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UnitConverter(context);
                }
            }
        }
        return instance;
    }

    // ================= UNIT LABELS =================

    public String getUnitName() {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        // Flags 0 and 1 give "kg" and "lb" whatever the language. Only the jin fallback is
        // localized: Chinese, Thai, or "jin" for anything else.
        if (unit == 0) {
            return "kg";
        } else if (unit == 1) {
            return "lb";
        }

        // China fallback
        if (LanguageManager.getInstance().isChinese(appContext)) {
            return "斤";
        }
        if (LanguageManager.getInstance().isThai(appContext)) {
            return "ชั่ง";
        }
        return "jin";
    }

    public void setScale2(int scale) {
        this.scale = scale;
    }



    public String getUnitLabel() {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        // Unlike getUnitName, Chinese users also get Chinese labels for kilograms and pounds.
        if (unit == 0) {
            if (LanguageManager.getInstance().isChinese(appContext))
                return "公斤";
            else
                return "kg";
        } else if (unit == 1) {
            if (LanguageManager.getInstance().isChinese(appContext))
                return "磅";
            else
                return "lb";
        }

        //  Fallback
        if (LanguageManager.getInstance().isChinese(appContext))
            return "斤";
        if (LanguageManager.getInstance().isThai(appContext))
            return "ชั่ง";
        return "jin";
    }

    // ================= DISPLAY CONVERSIONS =================

    public String toDisplayIntString(float kgValue) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float display;
        if (unit == 0) {
            display = kgValue;
        } else if (unit == 1) {
            display = kgValue * 2.2046f;
        } else {
            display = kgValue * 2.0f;
        }

        // 70 kg in pounds gives 70 × 2.2046 = 154.322, rounded half-up to 154 and returned as
        // "154". In jin, 70 gives 140.
        return "" + new BigDecimal(display).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public int toDisplayInt(float kgValue) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float display;
        if (unit == 0) {
            display = kgValue;
        } else if (unit == 1) {
            display = kgValue * 2.2046f;
        } else {
            display = kgValue * 2.0f;
        }

        return new BigDecimal(display).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public String toDisplayFloat(float kgValue) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float display;
        if (unit == 0) {
            display = kgValue;
        } else if (unit == 1) {
            display = kgValue * 2.2046f;
        } else {
            display = kgValue * 2.0f;
        }

        // The string is that of the rounded float, so 70 kg gives "154.3" in pounds and "140.0" in
        // jin.
        return "" + new BigDecimal(display).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public Float toDisplayFloatValue(float kgValue) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float display;
        if (unit == 0) {
            display = kgValue;
        } else if (unit == 1) {
            display = kgValue * 2.2046f;
        } else {
            display = kgValue * 2.0f;
        }

        return new BigDecimal(display).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public int getUnitsFlag() {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);
        return  unit;
    }

    public int roundToInt(float rawValue) {
        // HALF_UP rounds halves away from zero: 2.5f gives 3 and -2.5f gives -3.
        return new BigDecimal(rawValue).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public String formatWeight(float kgValue, int flag) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float v = kgValue;
        // For pounds with flag 1, the kilograms are halved, converted, rounded to one decimal and
        // then doubled. For example, 70 kg gives 35 × 2.2046 = 77.161, which rounds to 77.2 and
        // doubles to 154.4. Any other flag uses 2.2 per kilogram, giving 154.0 for 70 kg.
        if (unit == 1) {
            if (flag == 1) {
                v = kgValue / 2.0f * 2.2046f;
                return "" + new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() * 2.0f;
            } else {
                v = kgValue * 2.2f;
            }
        } else if (unit != 0) {
            // cn jin
            v = kgValue * 2f;
        }

        v= new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return v+"";
    }

    public String getLocalizedUnitName() {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        // These Thai labels are returned regardless of the saved language.
        if (unit == 0) {
            // THAI
            return "กิโลกรัม";
        } else if (unit == 1) {
            // THAI
            return "ปอนด์";
        }
        // THAI jin
        return "ชั่ง";
    }

    /**
     * Same computation as formatWeight, but returns the float. The flag-1 pound result is doubled
     * after rounding and not rounded again.
     */
    public float convertWeight(float kgValue, int flag) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float v = kgValue;
        if (unit == 1) {
            if (flag == 1) {
                v = kgValue / 2.0f * 2.2046f;
                return new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() * 2.0f;
            } else {
                v = kgValue * 2.2f;
            }
        } else if (unit != 0) {
            // cn jin
            v = kgValue * 2f;
        }

        return new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public Float roundToOneDecimalValue(float rawValue) {

        return new BigDecimal(rawValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public String toDisplayWeightString(int kgValue) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float display;

        // Divides by the unit factor instead of multiplying, turning a value in the chosen unit
        // back into kilograms. With pounds, 154 / 2.2046 = 69.854… rounds to 69.9 and gives
        // "69.9".
        if (unit == 0) {
            // KG
            display = kgValue;
        } else if (unit == 1) {
            // LB
            display = kgValue / 2.2046f;
        } else {
            // JIN
            display = kgValue / 2.0f;
        }

        display = new BigDecimal(display).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return display+"";
    }

    public String roundToOneDecimal(float rawValue) {

        // new BigDecimal(float) keeps the float's exact binary value, so halves a float cannot
        // hold exactly may round down. For example, 1.05f is stored as 1.04999995…, giving "1.0",
        // not "1.1".
        return new BigDecimal(rawValue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "";
    }

    public static void printSampleRounding(String[] args) {
        // The exact value of 0.7f is slightly below 0.7, so this prints 0.7 at one decimal and 1
        // at zero decimals, the second without a line break.
        BigDecimal bd = new BigDecimal(0.7f);

        // Rounded to one decimal place
        System.out.println(bd.setScale(1, BigDecimal.ROUND_HALF_UP));

        // Rounded to the units place
        System.out.print(bd.setScale(0, BigDecimal.ROUND_HALF_UP));
    }

    public float toDisplayWeight(int kgValue) {
        PreferenceHelper ph =
                new PreferenceHelper(appContext, "units");
        int unit = ph.getInt("unitsFlag", 0);

        float display;

        if (unit == 0) {
            // KG
            display = kgValue;
        } else if (unit == 1) {
            // LB
            display = kgValue / 2.2046f;
        } else {
            // JIN
            display = kgValue / 2.0f;
        }

        // Same conversion as toDisplayWeightString, returned as a rounded float.
        return new BigDecimal(display).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

}
