/*
 * Accessibility service that picks up notification state-change events, wraps the notification and
 * its package into a NotificationSource, and broadcasts it as posted through the shared
 * FilterProxy. Broadcasting happens only when setOwner with this service's name returns true.
 * onServiceConnected configures the event type once per connection. onInterrupt drops the proxy
 * and the init flag so that the next event or connection sets them up again.
 */
package com.yf.gattlib.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

public class NLAccessibilityService extends AccessibilityService {

    private boolean mIsInit;
    private FilterProxy mFilter;
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (mFilter == null) {
            mFilter = FilterProxy.instance();
        }
        // Events of any other type are ignored here as well, on top of the restriction set in the
        // service info.
        if (mFilter != null && event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            // setOwner is called on every event, not just at connection, so its result gates each
            // broadcast.
            if (mFilter.setOwner("NLAccessibilityService")) {
                NotificationSource statusBarNotification = obtainStatusBarNotification(event);
                if (statusBarNotification != null) {
                    BroadcastUtils.broadcast(mFilter,statusBarNotification,"posted");
                }
            }
        }
    }

    @Override
    protected void onServiceConnected() {
        // The flag keeps the service info and ownership from being set up twice until onInterrupt
        // clears it.
        if (!mIsInit) {
            mFilter = FilterProxy.instance();
            mFilter.setOwner("NLAccessibilityService");
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            // Set the type of events that this service wants to listen to.  Others
            // won't be passed to this service.
            info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

            // Set the type of feedback your service will provide.
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

            this.setServiceInfo(info);

            mIsInit = true;
        }
    }

    /**
     * Returns null unless the event carries a Notification and a non-empty package name. The id is
     * fixed at 0 because the event carries no notification id.
     */
    private NotificationSource obtainStatusBarNotification(AccessibilityEvent event) {
        Parcelable parcelable = event.getParcelableData();
        NotificationSource notificationSource=null;
        if (parcelable != null && parcelable instanceof Notification) {
            Notification notification = (Notification) parcelable;
            String pkgName = event.getPackageName().toString();
            if(!TextUtils.isEmpty(pkgName)){
                notificationSource = new NotificationSource();
                notificationSource.setId(0);
                notificationSource.setPackageName(pkgName);
                notificationSource.setNotification(notification);
            }
        }
        return notificationSource;
    }

    @Override
    public void onInterrupt() {
        if(mFilter!=null){
            // Releases ownership and drops the filter; the next event obtains it again.
            mFilter.resetOwner();
            mFilter=null;
        }
        mIsInit=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
