/*
 * Adds nothing to ITrendBen; the type alone sets the quarter apart.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** The trend summary of a quarter. */
public class QuarterTrendBean extends ITrendBen {

    private static final long serialVersionUID = 1L;
}
