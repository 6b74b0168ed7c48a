package com.dralerex.bodivis.android.lib_common.bean;

/** Whether the current user is the account's own (primary) user or one of its members. */
public enum UserType {
    TYPE_ACCOUNT_PRIMARY(1), TYPE_ACCOUNT_MEMBER(2);

    /** The userType the server takes: 1 for the account's own user, 2 for a member. */
    private final int userType;

    UserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }
}
