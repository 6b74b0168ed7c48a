/*
 * Ties the three entity tables together: the static helpers create or drop all of them, the
 * constructor registers each DAO class so that its config lands in daoConfigMap, and newSession
 * passes that map to a DaoSession. The usual order is open helper, then database, then DaoMaster,
 * then sessions.
 */
package com.dralerex.bodivis.android.lib_common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of the app's greenDAO schema (version 1), in the form greenDAO's generator writes. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes an existing database run the helper's onUpgrade the next time it is
     * opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE; with ifNotExists false, a table that already
        // exists makes the call throw.
        UserBeanDao.createTable(db, ifNotExists);
        UserMemberBeanDao.createTable(db, ifNotExists);
        VirtualListBeanDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserBeanDao.dropTable(db, ifExists);
        UserMemberBeanDao.dropTable(db, ifExists);
        VirtualListBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession looks up must be registered here; otherwise its
        // daoConfigMap.get returns null and the session constructor fails.
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(UserMemberBeanDao.class);
        registerDaoClass(VirtualListBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key within the session, so loading the same row twice
        // gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the schema in a new database; upgrades are left to the subclass. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Upgrades by dropping all tables and creating them anew: the stored rows are lost. */
    public static class DropAllOpenHelper extends OpenHelper {
        public DropAllOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when a table is missing, so onCreate can
            // then rebuild all three tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
