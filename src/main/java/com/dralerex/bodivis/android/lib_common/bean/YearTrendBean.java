/*
 * Adds nothing to ITrendBen; the type alone sets the year apart.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** The trend summary of a year. */
public class YearTrendBean extends ITrendBen {

    private static final long serialVersionUID = 1L;
}
