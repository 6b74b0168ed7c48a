/*
 * Adds nothing to ITrendBen; the type alone sets the month apart.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** The trend summary of a month. */
public class MonthTrendBean extends ITrendBen {

    private static final long serialVersionUID = 1L;
}
