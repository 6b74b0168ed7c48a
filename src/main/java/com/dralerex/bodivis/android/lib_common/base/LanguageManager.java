/*
 * Chooses the app's language code and maps it to a Locale. A code saved in the "languageSP"
 * preferences wins. When none is saved, the first system locale is matched against the supported
 * codes, with English as the fallback. applyLocale turns the current code into a Locale and writes
 * it into the given context's resource configuration, so saveLanguage must run before applyLocale
 * for a change to show.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

import java.util.Locale;

public class LanguageManager {
    public static final String CHINESE = "zh";
    public static final String ENGLISH = "en";
    public static final String GERMAN = "de";
    public static final String TRADITIONAL_CHINESE = "zh_tw";

    public static final String THAI = "th";
    public static final String VIETNAMESE = "vi";
    public static final String DUTCH = "nl";
    public static final String PORTUGUESE = "pt";
    public static final String SPANISH = "es";

    private LanguageManager() {}

    private static final LanguageManager INSTANCE = new LanguageManager();

    private String detectSystemLanguage() {
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        try {
            Locale locale = locales.get(0);
            String language = locale.getLanguage();

            // Language and country are joined for the traditional Chinese check: "zh" with country
            // "TW" gives "zh_TW", which matches "zh_tw" ignoring case. Plain "zh" with any other
            // country gives CHINESE. Languages not listed, such as French, end at ENGLISH, as does
            // any exception while reading the locale.
            if (TRADITIONAL_CHINESE.equalsIgnoreCase(language + "_" + locale.getCountry())) {
                return TRADITIONAL_CHINESE;
            } else if (CHINESE.equals(language)) {
                return CHINESE;
            } else if (GERMAN.equalsIgnoreCase(language)) {
                return GERMAN;
            } else if (THAI.equalsIgnoreCase(language)) {
                return THAI;
            } else if (VIETNAMESE.equalsIgnoreCase(language)) {
                return VIETNAMESE;
            } else if (DUTCH.equals(language)) {
                return DUTCH;
            } else if (PORTUGUESE.equals(language)) {
                return PORTUGUESE;
            } else if (SPANISH.equals(language)) {
                return SPANISH;
            }
        } catch (Exception e) {
            // fallback
        }


        return ENGLISH;
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the same code-to-Locale table as getLocaleForCode, but on the saved or detected code.
     * CHINESE gives Locale.CHINA (zh_CN), TRADITIONAL_CHINESE gives zh_TW, and unknown codes give
     * English; keep both tables in step when adding a language.
     */
    public Locale getLocale(Context context) {
        String language = getSavedLanguage(context);

        if (CHINESE.equals(language))
            return Locale.CHINA;
        else if (ENGLISH.equals(language))
            return Locale.ENGLISH;
        else if (GERMAN.equals(language))
            return Locale.GERMAN;
        else if (TRADITIONAL_CHINESE.equals(language))
            return Locale.TRADITIONAL_CHINESE;
        else if (THAI.equals(language))
            return new Locale(THAI, "TH");
        else if (VIETNAMESE.equals(language))
            return new Locale(VIETNAMESE, "VN");
        else if (DUTCH.equals(language))
            return new Locale(DUTCH, "NL");
        else if (PORTUGUESE.equals(language))
            return new Locale(PORTUGUESE, "PT");
        else if (SPANISH.equals(language))
            return new Locale(SPANISH, "ES");
        else
            return Locale.ENGLISH;
    }

    // ---------- Language Checks ----------

    public boolean isChinese(Context context) {
        // True for both the simplified and the traditional Chinese codes.
        String code = getSavedLanguage(context);
        return CHINESE.equals(code) || TRADITIONAL_CHINESE.equals(code);
    }

    public boolean isGerman(Context context) {
        return GERMAN.equals(getInstance().getSavedLanguage(context));
    }

    public boolean isThai(Context context) {
        return THAI.equals(getInstance().getSavedLanguage(context));
    }

    public String getSavedLanguage(Context context) {
        PreferenceHelper preferenceHelper =
                new PreferenceHelper(context, "languageSP");
        // TextUtils.isEmpty treats both a missing and an empty string as unset. The detected
        // system language is never written back, so detection runs again on every call until
        // saveLanguage stores a code.
        return TextUtils.isEmpty(preferenceHelper.getString("languageTypeStr")) ?
                detectSystemLanguage() :
                preferenceHelper.getString("languageTypeStr");
    }

    /**
     * True only for de, th, vi, nl and es; en, pt, zh and zh_tw give false. Static, so it takes a
     * code instead of reading preferences.
     */
    public static boolean isWesternLanguage(String language) {
        return GERMAN.equals(language)
                || THAI.equals(language)
                || VIETNAMESE.equals(language)
                || DUTCH.equals(language)
                || SPANISH.equals(language);
    }

    /**
     * Stores the code as given, with no check; a code outside the table later maps to English in
     * getLocale.
     */
    public void saveLanguage(Context context, String type) {
        new PreferenceHelper(context, "languageSP").putString("languageTypeStr", type);
    }


    public Locale getLocaleForCode(String code) {
        if (CHINESE.equals(code))
            return Locale.CHINA;
        else if (ENGLISH.equals(code))
            return Locale.ENGLISH;
        else if (GERMAN.equals(code))
            return Locale.GERMAN;
        else if (TRADITIONAL_CHINESE.equals(code))
            return Locale.TRADITIONAL_CHINESE;
        else if (THAI.equals(code))
            return new Locale(THAI, "TH");
        else if (VIETNAMESE.equals(code))
            return new Locale(VIETNAMESE, "VN");
        else if (DUTCH.equals(code))
            return new Locale(DUTCH, "NL");
        else if (PORTUGUESE.equals(code))
            return new Locale(PORTUGUESE, "PT");
        else if (SPANISH.equals(code))
            return new Locale(SPANISH, "ES");
        else
            return Locale.ENGLISH;
    }


    public void applyLocale(Context context) {
        Locale locale = getLocale(context);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Configuration.setLocale exists from API 17; older versions set the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(locale);
        else
            conf.locale = locale;

        // Changes the configuration of this context's Resources only, not of other contexts.
        res.updateConfiguration(conf, dm);
    }
}
