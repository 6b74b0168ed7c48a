/*
 * Reads the default locale at each call, so a change of phone language shows in the next result;
 * Chinese in any region counts.
 */
package com.yf.gattlib.utils;

import com.yf.gattlib.client.YFProtocol;

import java.util.Locale;

public final class LocaleUtil {
    /** The band shows Chinese for a Chinese phone locale and English for any other. */
    public static byte getLanguageId() {
        return "zh".equals(Locale.getDefault().getLanguage())
                ? YFProtocol.LanguageId.CHINESE : YFProtocol.LanguageId.ENGLISH;
    }
}
