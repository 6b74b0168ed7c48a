/*
 * Ends a call through TelecomManager. It reports false when the service is missing, when no call
 * was ended, or when permission is denied.
 */
package com.yf.gattlib.phone;

import android.content.Context;
import android.telecom.TelecomManager;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.utils.MyLog;

public final class Call {
    /** Hangs up the ringing or current call; needs the ANSWER_PHONE_CALLS permission. */
    @SuppressWarnings("deprecation")
    public static boolean cancelCall() {
        TelecomManager telecom = (TelecomManager) GattAppInstance.instance().getApplication()
                .getSystemService(Context.TELECOM_SERVICE);
        try {
            return telecom != null && telecom.endCall();
        } catch (SecurityException e) {
            // The SecurityException is logged and swallowed, so a missing permission only makes
            // the method return false.
            MyLog.tr(e);
            return false;
        }
    }
}
