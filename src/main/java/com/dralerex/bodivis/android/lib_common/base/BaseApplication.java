/*
 * Application base that stores a static instance, sets up AppContextHolder and reads the current
 * process name from /proc. Only in the main process, or when the name can't be read, does it
 * register itself for activity callbacks, which apply the saved locale to each activity as it is
 * created. Memory and terminate callbacks forward to the listener list and then trim the image
 * cache through GlideApi. initLanguage and setLocale are helpers for choosing and applying the app
 * language.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dralerex.bodivis.android.lib_common.db.DaoSession;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String PACKAGE_NAME = "com.dralerex.bodivis.android";
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;
    public static final String KEY_VALUE = "YOUR_KEY_VALUE";
    public static int DEFAULT_CODE = 911;
    public static final String DB_NAME = "tfht_abroad_userMember.db";

    /**
     * 进程名字
     */
    protected String processName;
    protected String packageName;

    /**
     * Null means no listeners; each memory or terminate callback below then returns early,
     * skipping the code after its loop as well.
     */
    private List<AppLifecycleListener> lifecycleListeners;
    private static DaoSession databaseHelper;
    private boolean isInitialized = false;

    public static BaseApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }


    /**
     * 应用准备完成
     */
    protected void onAppReady() {
    }

    /**
     * Keeps a saved language code; otherwise derives one from the system locale with the same
     * mapping as BaseActivity.changeLanguage, then saves and applies it to the application
     * context.
     */
    public void initLanguage() {
        LanguageManager languageManager = LanguageManager.getInstance();
        String langCode = languageManager.getSavedLanguage(getContext());
        if (langCode == null || langCode.length() == 0) {
            if ((Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()).equalsIgnoreCase("zh_tw")) {
                langCode = "zh_tw";
            } else if (Locale.getDefault().getLanguage().equals("zh")) {
                langCode = "zh";
            } else if (Locale.getDefault().getLanguage().equals("de")) {
                langCode = "de";
            } else {
                langCode = "en";
            }
        }
        languageManager.saveLanguage(this, langCode);
        LanguageManager.getInstance().applyLocale(this);
    }

    /**
     * 应用初始化
     */
    protected void onAppInit() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Reapplies the saved locale to each activity as it is created, in the main process only.
        LanguageManager.getInstance().applyLocale(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before AppContextHolder.init so code reached from there can call
        // getInstance.
        instance = this;
        AppContextHolder.init(this);
        packageName = getPackageName();
        processName = getProcessName(Process.myPid());
        LogUtils2.debug("jincheng", "BaseApplication onCreate");
        LogUtils2.debug("jincheng", "BaseApplication pid is " + Process.myPid());
        // 只在主进程注册 Activity 生命周期回调
        if (processName == null || processName.equals(packageName)) {
            LogUtils2.debug("processName =" + processName);
            registerActivityLifecycleCallbacks(this);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (lifecycleListeners == null) {
            return;
        }
        for (AppLifecycleListener listener : lifecycleListeners) {
            listener.onLowMemory();
        }
        LogUtils2.debug("onLowMemory clear");
        GlideApi.getRetriever(this).clearMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (lifecycleListeners == null) {
            return;
        }
        for (AppLifecycleListener listener : lifecycleListeners) {
            listener.onRelease();
        }
        // Unregisters the activity callbacks registered in onCreate.
        unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (lifecycleListeners == null) {
            return;
        }
        for (AppLifecycleListener listener : lifecycleListeners) {
            listener.onTrimMemory(level);
        }
        LogUtils2.debug("onTrimMemory level =" + level);
        // When the UI is hidden the image memory cache is cleared fully; trimMemory then runs for
        // every level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            GlideApi.getRetriever(this).clearMemory();
        }
        GlideApi.getRetriever(this).trimMemory(level);
    }

    public static void setLocale(Context context, Locale locale) {
        final Resources res = context.getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();
        final Configuration conf = res.getConfiguration();
        // From SDK 24 the locale is set as a list and also becomes the process default list; older
        // versions set the single locale field and the layout direction, e.g. right-to-left for
        // Arabic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
        } else {
            conf.locale = locale;
            try {
                conf.setLayoutDirection(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        res.updateConfiguration(conf, dm);
    }

    protected static String getProcessName(final int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes; trim removes them, since they
            // sort below a space, turning "com.app\0" into "com.app".
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached when reading fails; the reader is closed in finally on every path.
        return null;
    }

}
