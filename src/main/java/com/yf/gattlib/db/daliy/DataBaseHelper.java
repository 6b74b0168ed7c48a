/*
 * Process-wide SQLite helper for the file gattlib.db at schema version 1. It creates the raw-data
 * table the first time the database is opened.
 */
package com.yf.gattlib.db.daliy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The band's local data: raw records (table_original_data) read from it. */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static DataBaseHelper sHelper;

    /**
     * Synchronized so that two threads making the first call share one instance.
     */
    public static synchronized DataBaseHelper getSingleDbHelper(Context context) {
        if (sHelper == null) {
            // The application context is kept, so the single instance holds no Activity alive.
            sHelper = new DataBaseHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    private DataBaseHelper(Context context) {
        super(context, "gattlib.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is generated by the database; the other columns are filled by whoever inserts a row.
        db.execSQL("create table table_original_data (id integer primary key autoincrement, content blob,"
                + " data_type integer, happen_date text, is_submit integer, mid text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
