/*
 * Stand-in for the Umeng push SDK (a remote push service, not reachable here): the activity a
 * phone maker's own push channel opens when its notification is tapped. The Intent that opens it
 * (its "body" extra is the message's JSON) is handed to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
