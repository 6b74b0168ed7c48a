/*
 * onUpgrade first creates any missing table, then compares each table's current columns with its
 * DAO's properties and adds every column that is missing. Columns are never dropped, renamed or
 * retyped.
 */
package com.dralerex.bodivis.android.lib_common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the app's database and upgrades it keeping the stored rows: missing tables are created and
 * missing columns added (numbers default to 0, the rest to null).
 */
public class MigrationOpenHelper extends DaoMaster.OpenHelper {

    public MigrationOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
        addMissingColumns(db, UserBeanDao.class);
        addMissingColumns(db, UserMemberBeanDao.class);
        addMissingColumns(db, VirtualListBeanDao.class);
    }

    private static void addMissingColumns(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        Set<String> columns = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + config.tablename + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (Property property : config.properties) {
            if (!columns.contains(property.columnName)) {
                // For example, a missing String property becomes TEXT, an int becomes INTEGER NOT
                // NULL DEFAULT 0 so existing rows get 0, and a Long becomes a nullable INTEGER.
                String type = property.type == String.class ? "TEXT"
                        : property.type.isPrimitive() ? "INTEGER NOT NULL DEFAULT 0" : "INTEGER";
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" " + type);
            }
        }
    }
}
