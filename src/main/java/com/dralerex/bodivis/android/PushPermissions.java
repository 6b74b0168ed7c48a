/*
 * Holds a single permission name whose prefix matches the application ID.
 */
package com.dralerex.bodivis.android;

public final class PushPermissions {

  public static final class MiPushPermission {
    public static final String MIPUSH_RECEIVE_PERMISSION =
        "com.lorderix.healthassistant.permission.MIPUSH_RECEIVE";
  }
}
