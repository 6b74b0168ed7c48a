/*
 * Holds process-wide app settings and the shared database session. init reads the manifest
 * meta-data for app type and server URLs, opens the database, then configures HttpFacade with the
 * resolved base URL. initEnvironment resets the same settings to built-in defaults, starts ARouter
 * and opens the database, but leaves HTTP unconfigured. Login, offline and retry state live on the
 * singleton instance, while the URLs, app type, environment and session are static and shared by
 * all callers.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.db.DaoMaster;
import com.dralerex.bodivis.android.lib_common.db.DaoSession;
import com.dralerex.bodivis.android.lib_common.db.MigrationOpenHelper;
import com.dralerex.bodivis.android.lib_common.http.CommonParams;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.interceptor.HttpLogInterceptor;

/**
 * 基本配置信息
 */

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private static int appType = 0;
    /**
     * Public and volatile so other classes, such as the crash report upload, read the latest
     * value; init and initEnvironment both reassign it.
     */
    public static volatile String baseUrl = "http://dev.backend.example:7796/app/";
    public static volatile String communityUrl;
    private boolean loggedIn;

    private boolean offline = false;
    private int retryCount;
    private static int environment;
    private static DaoSession database;

    private AppConfig() {}


    public static void init(Application application) {
        ApplicationInfo appInfo;
        try {
            appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return;
            }
            // Bundle.getInt yields 0 when APP_TYPE is absent; communityUrl gets no fallback and
            // stays null if its key is missing, unlike baseUrl below.
            appType = appInfo.metaData.getInt("APP_TYPE");
            baseUrl = appInfo.metaData.getString("BaseUrl");
            communityUrl = appInfo.metaData.getString("BaseCommuunityUrl");
            if (baseUrl == null) {
                baseUrl = "http://dev.backend.example:7796/app/";
            }

            environment = 0;
            // The database is opened before HTTP setup; if the package lookup throws, neither step
            // runs and the field defaults stay in place.
            initDatabase(application);
            initHttp(application, baseUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Initialization database helper
     *
     * @param context context
     */
    private static void initDatabase(Application context) {
        // The prefix makes this a different file from the one DatabaseHolder opens under the bare
        // DB_NAME; each call opens a new session and replaces the stored one.
        MigrationOpenHelper helper = new MigrationOpenHelper(context, "tfht_abroad_" + DatabaseHolder.DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        database = daoMaster.newSession();
    }

    /**
     * Configure environment
     *
     * @param application application
     */
    public static void initEnvironment(Application application) {
        // Unlike init, this ignores manifest meta-data and does not call initHttp.
        appType = 0;
        ARouter.init(application);
        baseUrl = "http://dev.backend.example:7796/app/";
        environment = 0;
        initDatabase(application);

    }

    public static void clearData() {
        if (database == null) {
            return;
        }
        // The two tables are wiped in order and any exception is printed and swallowed, so the
        // user table can end up cleared while the member table is not.
        try {
            database.getUserBeanDao().deleteAll();//Clear user data
            database.getUserMemberBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static AppConfig getInstance() {
        return INSTANCE;
    }


    public DaoSession getDatabase() {
        try {
            // Opens lazily through the application instance when init has not run; if that throws,
            // the exception is printed and null is returned.
            if (database == null) {
                initDatabase(BaseApplication.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isOffline() {
        return offline;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setEnvironment(int environment) {
        AppConfig.environment = environment;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Configure network request parameters
     */
    private static void initHttp(Application application, String baseUrl) {
        HttpFacade.init(application);

        HttpFacade.getConfig()
                .orDefault(CommonParams.getInstance().getCommonParams(application))
                .baseUrl(baseUrl)
                .addInterceptor(new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.BODY));
    }

    private static void anything() {

    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Only reassigns the static field read by getBaseUrl and the crash upload; initHttp is not run
     * again.
     */
    public void setBaseUrl(String baseUrl) {
        AppConfig.baseUrl = baseUrl;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
