/*
 * Stand-in for the Umeng push SDK (a remote push service, not reachable here): the service that
 * receives a push. Started with an Intent whose "body" extra is the message's JSON (see
 * entity.UMessage), it hands the Intent to onMessage on its worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }
}
