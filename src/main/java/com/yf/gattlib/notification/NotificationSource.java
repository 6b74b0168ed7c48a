/*
 * Mutable holder that a listener fills with a notification's id, package and Notification object.
 * PackageFilter looks up the package, and BroadcastUtils copies the id, the package and the
 * notification's title and text into its broadcast.
 */
package com.yf.gattlib.notification;

import android.app.Notification;

/** A notification posted on the phone, as a listener saw it. */
public class NotificationSource {
    private int mId;
    private String mPackageName;
    private Notification mNotification;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public void setNotification(Notification notification) {
        mNotification = notification;
    }
}
