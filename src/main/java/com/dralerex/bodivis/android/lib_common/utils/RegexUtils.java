/*
 * Checks account text against two precompiled patterns, a mobile number or an email address; null
 * never matches either.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import java.util.regex.Pattern;

/** Account checks: an account is a mobile number (11 digits starting 1[3-9]) or an email. */
public class RegexUtils {

    /**
     * For example, an 11-digit number whose second digit is 2 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs a name, an @ and a domain with at least one dot, so a domain without a dot fails;
     * whitespace anywhere fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isMobilePhone(String text) {
        return isMobile(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidAccount(String text) {
        return isMobile(text) || isEmail(text);
    }
}
