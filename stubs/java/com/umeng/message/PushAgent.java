/*
 * Stand-in for the Umeng push SDK (a remote push service, not reachable here). PushAgent keeps the
 * app's push settings and registers the device: the device token is made here, once per install,
 * and kept in the app's preferences. No message comes from a server; one is delivered by handing
 * it to the app's UmengMessageService (see that class).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Where the real service finds its notification resources; nothing here reads it.
     */
    public void setResourcePackageName(String resourcePackageName) {
    }

    /**
     * The service that receives the messages of this device; here a message is handed to it
     * directly (see the top of this file), so nothing is kept.
     */
    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> serviceClass) {
    }

    /**
     * Calls back at once on the caller's thread and never calls onFailure, unlike the Umeng SDK,
     * which gets the token from its server later and can report a failed registration.
     */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
        String token = preferences.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceToken", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /**
     * Counted by the real service as an app start; nothing is kept here.
     */
    public void onAppStart() {
    }

    /**
     * The device token, or "" before register.
     */
    public String getRegistrationId() {
        return context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE).getString("deviceToken", "");
    }
}
