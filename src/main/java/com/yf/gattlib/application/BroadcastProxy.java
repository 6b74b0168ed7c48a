/*
 * Wraps one Application and its LocalBroadcastManager so that the library sends and registers all
 * its broadcasts through one object. Each kind pairs a send method with register and unregister
 * methods, and a receiver must be unregistered through the same kind it was registered with.
 */
package com.yf.gattlib.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yf.gattlib.receiver.BroadcastReceiverInPackage;

/**
 * The library's three kinds of broadcast: local (inside the process), in package (this app's
 * receivers only) and global.
 */
public class BroadcastProxy {
    private final Application mApplication;
    private final LocalBroadcastManager mLocal;

    public BroadcastProxy(Application application) {
        mApplication = application;
        // LocalBroadcastManager keeps one instance per process, so every proxy built from the same
        // application shares it.
        mLocal = LocalBroadcastManager.getInstance(application);
    }

    public void sendBroadcastLocal(Intent intent) {
        mLocal.sendBroadcast(intent);
    }

    public void registerReceiverLocal(BroadcastReceiver receiver, IntentFilter filter) {
        mLocal.registerReceiver(receiver, filter);
    }

    public void unregisterReceiverLocal(BroadcastReceiver receiver) {
        mLocal.unregisterReceiver(receiver);
    }

    public void sendBroadcastInPackage(Intent intent) {
        // Setting the package limits delivery to receivers inside this app. The intent passed in
        // is changed too.
        intent.setPackage(mApplication.getPackageName());
        mApplication.sendBroadcast(intent);
    }

    public void registerReceiverInPackage(BroadcastReceiverInPackage receiver, IntentFilter filter) {
        // From Android 13, registering with RECEIVER_NOT_EXPORTED stops other apps from sending to
        // this receiver. Apps targeting Android 14 must state an exported flag when registering at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplication.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplication.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiverInPackage(BroadcastReceiverInPackage receiver) {
        mApplication.unregisterReceiver(receiver);
    }

    /**
     * Receivers get the broadcast one at a time, in priority order. Only receivers holding
     * receiverPermission get it, and a null permission sets no such limit.
     */
    public void sendOrderedBroadcastGlobal(Intent intent, String receiverPermission) {
        mApplication.sendOrderedBroadcast(intent, receiverPermission);
    }
}
