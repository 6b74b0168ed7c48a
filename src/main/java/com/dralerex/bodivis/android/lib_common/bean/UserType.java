package com.dralerex.bodivis.android.lib_common.bean;

/** Whether the current user is the account's own (primary) user or one of its members. */
public enum UserType {
    TYPE_ACCOUNT_PRIMARY, TYPE_ACCOUNT_MEMBER
}
