/*
 * An immutable pair of a display name and a code, both fixed at construction; the getters only
 * hand them back, so a different choice needs a new instance.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** A language offered in the settings: its own name and its LanguageManager code. */
public class LanguageBean {

    private final String languageName;
    private final String languageCode;

    public LanguageBean(String languageName, String languageCode) {
        this.languageName = languageName;
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
