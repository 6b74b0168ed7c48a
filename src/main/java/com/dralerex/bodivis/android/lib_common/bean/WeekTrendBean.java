/*
 * Adds the week's start date and a measure index set by the screen to the ITrendBen fields;
 * neither is checked, so a malformed date string or an out-of-range index passes straight through.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/**
 * The trend summary of a week, starting on mondayOfWeek ("yyyy-MM-dd"). position is not sent by
 * the server: the screen sets it to the measure shown (0 weight, 1 fat weight, 2 fat percentage,
 * 3 muscle, 5 bone, else water).
 */
public class WeekTrendBean extends ITrendBen {

    private static final long serialVersionUID = 1L;

    private String mondayOfWeek;
    /**
     * Defaults to 0, which selects weight if the screen never sets it.
     */
    private int position;

    public String getMondayOfWeek() {
        return mondayOfWeek;
    }

    public void setMondayOfWeek(String mondayOfWeek) {
        this.mondayOfWeek = mondayOfWeek;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
