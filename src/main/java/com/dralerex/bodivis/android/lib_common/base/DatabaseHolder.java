/*
 * Keeps one lazily opened DaoSession for the database file named DB_NAME, using BaseApplication's
 * context on the first getDatabase call; later calls return the cached session.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralerex.bodivis.android.lib_common.db.DaoMaster;
import com.dralerex.bodivis.android.lib_common.db.DaoSession;

public class DatabaseHolder {
    /**
     * AppConfig opens a separate file whose name puts a prefix before this one.
     */
    public static final String DB_NAME = "userMember.db";
    private static final DatabaseHolder INSTANCE = new DatabaseHolder();
    private DaoSession database;

    public static DatabaseHolder getInstance() {
        return INSTANCE;
    }

    private DatabaseHolder() {

    }

    private void initDatabase() {
        Context context = BaseApplication.getInstance().getContext();

        DaoMaster.DropAllOpenHelper helper =
                new DaoMaster.DropAllOpenHelper(context, DB_NAME);
        // Opening for writing creates the file when it is absent.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        database = daoMaster.newSession();
    }

    /**
     * Opens the database through initDatabase on first use.
     */
    public DaoSession getDatabase() {
        if (database == null) {
            initDatabase();
        }
        return database;
    }
}
