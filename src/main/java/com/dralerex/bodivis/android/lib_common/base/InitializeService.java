/*
 * Background initializer run through IntentService: start() sends an intent with ACTION_INIT, and
 * onHandleIntent runs performInit on the service's worker thread only for that action. performInit
 * registers the push agent, whose callbacks only log the result, and then sets the app's resource
 * locale from an integer preference. That preference lives in its own "languageSP" store, separate
 * from the LanguageManager codes used by the activities.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dralerex.bodivis.android.lib_common.push.MyPushIntentService;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Locale;

public class InitializeService extends IntentService {
    /**
     * Must match the check in onHandleIntent; intents with any other action are ignored.
     */
    private static final String ACTION_INIT = "com.anly.githubapp.service.action.INIT";


    public InitializeService() {
        super("InitializeService");
    }

    public static void start (Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    private void registerPush() {
        // Registration is asynchronous; onSuccess receives the device token and onFailure two
        // error strings, and both only log.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("com.dralerex.bodivis.android");
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtils2.debug("mPushAgent onSuccess" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils2.debug("mPushAgent onFailure" + s + s1);
            }
        });
        mPushAgent.onAppStart();
        //获取Device Token
        String regId = PushAgent.getInstance(this).getRegistrationId() + "wori";
    }

    private void performInit () {
        // The timestamps logged at begin and end bracket the time spent in prepare, push
        // registration and language setup.
        LogUtils2.debug("performInit begin:" + System.currentTimeMillis());
        prepare();
        registerPush();
        setupLanguage();
        LogUtils2.debug("performInit end:" + System.currentTimeMillis());
    }

    private static void prepare () {

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents or other actions do nothing.
        if (intent != null && ACTION_INIT.equals(intent.getAction())) {
            performInit();
        }
    }

    protected void setupLanguage() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(getApplicationContext(), "languageSP");
        // -1 means not yet chosen: on first run a Chinese system language stores 0 and any other
        // stores 1, and later runs reuse the stored value.
        int languageType = preferenceHelper.getInt("languageType", -1);
        if (languageType == -1) {
            if (Locale.getDefault().getLanguage().equals("zh")) {
                languageType = 0;
                preferenceHelper.putInt("languageType", 0);
            } else {
                languageType = 1;
                preferenceHelper.putInt("languageType", 1);
            }
        }

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 0 selects Locale.CHINA and any other value Locale.ENGLISH, applied to the application's
        // resources.
        config.locale = (languageType == 0) ?  Locale.CHINA : Locale.ENGLISH;
        resources.updateConfiguration(config, dm);
    }
}
