/*
 * One shared Charset instance, so no caller needs to look one up by name.
 */
package com.yf.gattlib.text;

import java.nio.charset.Charset;

/** Charset of every text the band protocol carries (frame heads, phone name, music title). */
public final class YFText {
    public static final Charset charset = Charset.forName("UTF-8");
}
