/*
 * Holds two in-memory ids that exclude each other, since setting one sets the other to -1. It also
 * reads and writes a user id and a unit value in shared preferences. The in-memory ids are null
 * until first set and are not persisted.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

public class UserManager {
    private Long primaryId;
    private Long secondaryId;

    private UserManager() {}

    private static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    /**
     * -1 marks the other id as not selected; resetIds sets both to -1.
     */
    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
        this.secondaryId = -1L;
    }

    public void setSecondaryId(Long secondaryId) {
        this.secondaryId = secondaryId;
        this.primaryId = -1L;
    }

    public Long getPrimaryId() {
        return primaryId;
    }

    public Long getSecondaryId() {
        return secondaryId;
    }

    public void saveUserId(Context context, int userId) {
        PreferenceHelper preferenceHelper =
                new PreferenceHelper(context, "userInfo");
        preferenceHelper.putInt("userId", userId);
    }

    public int getUserId(Context context) {
        PreferenceHelper preferenceHelper =
                new PreferenceHelper(context, "userInfo");
        return preferenceHelper.getInt("userId", 0);
    }

    public int getUnitPreference(Context context) {
        PreferenceHelper preferenceHelper =
                new PreferenceHelper(context, "units");
        // Reads key "unit", not the "unitsFlag" key UnitConverter uses, so the two values are
        // stored apart. Returns 0 when unset.
        return preferenceHelper.getInt("unit", 0);
    }

    public void resetIds() {
        this.primaryId = this.secondaryId = -1L;
    }
}
