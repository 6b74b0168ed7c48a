/*
 * A Serializable holder of two ints and a time string, changed only through the setters; unset
 * ints read 0 and the time reads null.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** An unread medal: its category, item and when it was got. */
public class UserMedalListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int category;
    private int item;
    /**
     * Because the field is named getTime, the JavaBean getter for it becomes getGetTime.
     */
    private String getTime;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }
}
