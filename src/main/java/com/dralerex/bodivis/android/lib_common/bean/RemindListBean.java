/*
 * A Serializable reminder record passed between the answer and the screens through plain getters
 * and setters, with no check on the time format or the day list.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;
import java.util.List;

/** A measure reminder: its id, time ("HH:mm"), week days (Calendar.DAY_OF_WEEK values) and status (0 on). */
public class RemindListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int evaluateRemindId;
    private String remindTime;
    /**
     * Null until set; the setter stores the list reference it is given, so later changes to that
     * list show through here.
     */
    private List<Integer> remindDate;
    /**
     * An unset status is 0, which by the rule above reads as on.
     */
    private int status;

    public int getEvaluateRemindId() {
        return evaluateRemindId;
    }

    public void setEvaluateRemindId(int evaluateRemindId) {
        this.evaluateRemindId = evaluateRemindId;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public List<Integer> getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(List<Integer> remindDate) {
        this.remindDate = remindDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
