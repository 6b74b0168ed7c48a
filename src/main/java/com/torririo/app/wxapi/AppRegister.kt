/*
 * On each broadcast, creates a WeChat OpenSDK API object from the context, passing a null app id.
 */
package com.torririo.app.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class AppRegister: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WXAPIFactory.createWXAPI(context, null)
    }
}
