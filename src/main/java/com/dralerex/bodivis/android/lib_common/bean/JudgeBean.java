/*
 * Immutable holder for one body-type cell. All three values are set once in the constructor, so
 * changing a cell takes a new instance.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** A body-type cell: its name, its icon (drawable) and status 1 when it is the user's type. */
public class JudgeBean {

    private final String judgeName;
    /**
     * Only the value 1 marks the user's type; any other value leaves the cell unmarked.
     */
    private final int status;
    /**
     * A drawable resource id, not an image.
     */
    private final int iconId;

    public JudgeBean(String judgeName, int status, int iconId) {
        this.judgeName = judgeName;
        this.status = status;
        this.iconId = iconId;
    }

    public String getJudgeName() {
        return judgeName;
    }

    public int getStatus() {
        return status;
    }

    public int getIconId() {
        return iconId;
    }
}
