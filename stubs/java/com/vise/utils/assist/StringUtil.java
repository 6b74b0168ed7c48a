/*
 * Stand-in for ViseUtils' string helper (ViseUtils is not served): the one member the app calls.
 */
package com.vise.utils.assist;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
