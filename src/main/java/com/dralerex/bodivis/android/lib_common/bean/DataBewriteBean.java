/*
 * Serializable holder pairing numeric states with their display texts. fatPercentageState has no
 * text of its own. Unset ints read 0 and unset texts read null.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** The words on a measurement: fat level and score states with their texts. */
public class DataBewriteBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Status codes arrive as received; this class maps none of them to a meaning or checks them
     * against a range.
     */
    private int fatLevelStatus;
    private String fatLevelStatusText;
    private int fatPercentageState;
    /**
     * Kept independent of scoreStateText; nothing here keeps the code and the text in step.
     */
    private int scoreState;
    private String scoreStateText;

    public int getFatLevelStatus() {
        return fatLevelStatus;
    }

    public void setFatLevelStatus(int fatLevelStatus) {
        this.fatLevelStatus = fatLevelStatus;
    }

    public String getFatLevelStatusText() {
        return fatLevelStatusText;
    }

    public void setFatLevelStatusText(String fatLevelStatusText) {
        this.fatLevelStatusText = fatLevelStatusText;
    }

    public int getFatPercentageState() {
        return fatPercentageState;
    }

    public void setFatPercentageState(int fatPercentageState) {
        this.fatPercentageState = fatPercentageState;
    }

    public int getScoreState() {
        return scoreState;
    }

    public void setScoreState(int scoreState) {
        this.scoreState = scoreState;
    }

    public String getScoreStateText() {
        return scoreStateText;
    }

    public void setScoreStateText(String scoreStateText) {
        this.scoreStateText = scoreStateText;
    }
}
