/*
 * Stand-in for the Umeng push SDK (a remote push service, not reachable here): the statistics of
 * the messages clicked and dismissed, written to the log instead of being sent.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private boolean clearPrevMessage;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void setClearPrevMessage(boolean clearPrevMessage) {
        this.clearPrevMessage = clearPrevMessage;
    }

    public void trackMsgClick(UMessage message) {
        Log.i("UTrack", "click " + message.msg_id);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.i("UTrack", "dismiss " + message.msg_id + (clearPrevMessage ? " (earlier ones cleared)" : ""));
    }
}
