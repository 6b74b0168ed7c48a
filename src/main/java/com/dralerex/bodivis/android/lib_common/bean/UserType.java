/*
 * Two constants that each carry the int code sent to the server; getUserType returns that code,
 * not the enum's ordinal, which starts at 0.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/**
 * Whether the current user is the account's own (primary) user or one of its members; the server
 * knows them as userType 1 and 2.
 */
public enum UserType {
    TYPE_ACCOUNT_PRIMARY(1), TYPE_ACCOUNT_MEMBER(2);

    private final int userType;

    UserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }
}
