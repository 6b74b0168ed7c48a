/*
 * Stores and reads rows of table_original_data through the DataBaseHelper, each row holding a
 * content blob, a data type, a happen date, an is_submit flag and a mid. Methods that take an
 * SQLiteDatabase never close it, so a caller can run several of them on one connection. Rows enter
 * with is_submit 0 (or a caller-chosen flag), are collected by getNoSubmitData, and are then
 * marked 1 by updateSubmitData using their ids. Content blobs read back are turned into
 * comma-separated 16-bit little-endian numbers by byteArray2Str.
 */
package com.yf.gattlib.db.daliy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.yf.gattlib.db.daliy.modes.OriginalDataModel;
import com.yf.gattlib.db.daliy.modes.PedometerDataModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class OriginalDataBaseUtil {

    private static final String TAG = OriginalDataBaseUtil.class.getSimpleName();
    private DataBaseHelper dbHelper;

    public OriginalDataBaseUtil(Context context) {
        // The helper comes from DataBaseHelper.getSingleDbHelper for the given context.
        dbHelper = DataBaseHelper.getSingleDbHelper(context);
    }

    /**
     * 添加数据
     *
     * @param pedometer
     * @return
     */
    public boolean addOriginalData(OriginalDataModel pedometer) {
        if (pedometer != null) {
            // Opens its own writable connection and closes it after the single insert.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("content", pedometer.getContent());
            values.put("data_type", pedometer.getInitDataType());


            values.put("happen_date", pedometer.getHappenDate());
            // New rows always start unsubmitted, so the next getNoSubmitData call will return
            // them.
            values.put("is_submit", 0);//0表示未提交
            values.put("mid", pedometer.getMid());

            long rowId = db.insert("table_original_data", null, values);
            db.close();
            // SQLiteDatabase.insert returns -1 on failure, so true means the row was written.
            return rowId > -1;
        }
        return false;
    }

    /**
     * Batch variant: the caller owns db, which stays open, so the inserts can sit inside the
     * caller's transaction. Null entries are skipped, and insert failures are ignored.
     */
    public void addOriginalData(SQLiteDatabase db, List<PedometerDataModel> data, int isSubmit) {
        if (data != null && data.size() > 0) {
            for (PedometerDataModel pedometer : data) {
                if (pedometer != null) {
                    ContentValues values = new ContentValues();
                    values.put("content", pedometer.getPedometerData());
                    values.put("data_type", pedometer.getDataType());
                    values.put("happen_date", pedometer.getHappenDate());
                    values.put("is_submit", isSubmit);//0表示未提交
                    values.put("mid", pedometer.getMid());

                    db.insert("table_original_data", null, values);
                }
            }
        }
    }


    //删除所有数据
    public boolean removeAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row; the result is true only if at least one row was
        // removed, so an empty table gives false.
        boolean value = db.delete("table_original_data", null, null) > 0;
        db.close();
        return value;
    }

    /**
     * 获取所有未提交的数据
     */
    public List<OriginalDataModel> getNoSubmitData(SQLiteDatabase db) {
        // Reads every row with is_submit 0 into a model and converts its content blob to text. The
        // row id is kept so the same models can be passed to updateSubmitData afterwards.
        List<OriginalDataModel> origData = new ArrayList<>();
        String sql = "select * from table_original_data where is_submit=0";
        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                OriginalDataModel model = new OriginalDataModel();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("content"));
                String content = byteArray2Str(bytes);
                model.setContent(content);
                model.setInitDataType(cursor.getInt(cursor.getColumnIndex("data_type")));
                model.setHappenDate(cursor.getString(cursor.getColumnIndex(("happen_date"))));
                model.setIsSubmit(cursor.getInt(cursor.getColumnIndex(("is_submit"))));
                model.setMid(cursor.getString(cursor.getColumnIndex(("mid"))));
                origData.add(model);
            }
        }
        Log.e(TAG, "OriginalData count=" + cursor.getCount());
        cursor.close();
        return origData;
    }

    /**
     * Each string is parsed by Byte.parseByte, so it must be a decimal in -128..127 or a
     * NumberFormatException is thrown; a null or empty list gives null, not an empty array.
     */
    private byte[] list2byteArray(List<String> list) {
        byte[] contents = null;
        if (null != list && list.size() > 0) {
            contents = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                contents[i] = Byte.parseByte(list.get(i));
            }
        }
        return contents;
    }

    /**
     * Reads content.length / 2 signed little-endian shorts and joins them with commas; an odd
     * trailing byte is dropped. For example, bytes 01 00 FF FF give "1,-1", and null or empty
     * input gives "".
     */
    public String byteArray2Str(byte[] content) {
        StringBuffer str = new StringBuffer();
        if (content != null && content.length > 0) {
            ByteBuffer buf = ByteBuffer.wrap(content);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            int size = content.length / 2;

            for (int i = 0; i < size; i++) {
                str.append(buf.getShort());
                // The comma goes only between values, never after the last one.
                if (i < size - 1) {
                    str.append(",");
                }
            }
        }
        return str.toString().trim();
    }

    /**
     * Only the happen date and the decoded content are filled in; every other model field keeps
     * its default.
     */
    public List<OriginalDataModel> getAllOriginalData() {
        List<OriginalDataModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from table_original_data";
        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                OriginalDataModel o = new OriginalDataModel();
                byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
                String happentDate = cursor.getString(cursor.getColumnIndex("happen_date"));
                o.setHappenDate(happentDate);
                o.setContent(byteArray2Str(content));
                list.add(o);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Sets is_submit to 1 for each model's id on the caller's open connection; list must not be
     * null.
     */
    public void updateSubmitData(SQLiteDatabase db, List<OriginalDataModel> list) {
        for (OriginalDataModel model : list) {
            ContentValues values = new ContentValues();
            values.put("is_submit", 1);

            db.update("table_original_data", values,
                    "id=" + model.getId(), null);
        }
    }


    /**
     * Matches on both date and type. When several rows match, the loop keeps the last row's blob,
     * and the result is null when none match.
     */
    public byte[] getEqualDayData(String date, int type) {
        byte[] content = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "select o.content as content from table_original_data o where o." +
                "happen_date" + "=? and o." +
                "data_type" + "=?";
        String[] args = new String[]{date, String.valueOf(type)};
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                content = cursor.getBlob(cursor.getColumnIndex("content"));
            }
        }

        return content;
    }

    /**
     * True when at least one row has both this date and this mid.
     */
    public boolean hasData(String date, String mid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String sql = "select o.content as content from table_original_data o where o." +
                "happen_date" + "=? and o." +
                "mid" + "=?";
        String[] args = new String[]{date, mid};
        Cursor cursor = db.rawQuery(sql, args);
        return (cursor != null && cursor.getCount() > 0);
    }

    /**
     * Replaces the content blob of every row with this date and type; returns true if any row
     * changed.
     */
    public boolean updateEqualDayData(String happedDate, int type, byte[] value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", value);

        int count = db.update("table_original_data", values,
                "happen_date" + "=? and " +
                        "data_type" + "=?", new String[]{happedDate,
                        String.valueOf(type)});
        db.close();
        return count > 0;
    }

    /**
     * Removes all rows with this date and type on the caller's connection; true if any were
     * removed.
     */
    public boolean deleteEqualDayData(SQLiteDatabase db, String date,
                                      int type) {
        boolean value = db.delete("table_original_data",
                "happen_date" + "=? and "
                        + "data_type" + "=?",
                new String[]{date, String.valueOf(type)}) > 0;
        return value;
    }

    /**
     * An empty or null mid drops the filter, so the newest date across all mids is returned. The
     * dates are ordered as text, so the newest one is the greatest string. The result is null when
     * no row matches.
     */
    public String getLastUpdateDate(SQLiteDatabase db, String mid) {
        String where = TextUtils.isEmpty(mid) ? "" : "where mid=?";
        String[] args = TextUtils.isEmpty(mid) ? null : new String[]{mid};
        String sql = "select happen_date from table_original_data " + where + " order by happen_date desc limit 1";
        Cursor cursor = db.rawQuery(sql, args);
        String date = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            date = cursor.getString(0);
        }
        return date;
    }
}
