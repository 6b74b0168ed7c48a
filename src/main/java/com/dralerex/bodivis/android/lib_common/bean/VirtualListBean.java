/*
 * A Serializable holder whose userId is a boxed Long and so can be null, while gender is an int
 * that reads 0 until set; both change only through the setters.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import java.io.Serializable;

/** The virtual account (greenDAO entity, key userId) kept for guest measuring. */
public class VirtualListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private int gender;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
