/*
 * Maps VirtualListBean objects to the two-column table VIRTUAL_LIST_BEAN through the same
 * AbstractDao hooks as UserMemberBeanDao: USER_ID, an INTEGER PRIMARY KEY at ordinal 0, and
 * GENDER, a NOT NULL int at ordinal 1. Bind indexes are the ordinal plus one, and cursor offsets
 * are the ordinal plus the entity's start offset, so both must follow the column order in
 * createTable.
 */
package com.dralerex.bodivis.android.lib_common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralerex.bodivis.android.lib_common.bean.VirtualListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "VIRTUAL_LIST_BEAN" (entity VirtualListBean, key userId), in the form greenDAO's generator writes. */
public class VirtualListBeanDao extends AbstractDao<VirtualListBean, Long> {

    public static final String TABLENAME = "VIRTUAL_LIST_BEAN";

    /** Properties of entity VirtualListBean: the columns of table "VIRTUAL_LIST_BEAN". */
    public static class Properties {
        /**
         * The key column comes first, so readKey and the bindings use position 0 (bind index 1).
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property Gender = new Property(1, int.class, "gender", false, "GENDER");
    }

    public VirtualListBeanDao(DaoConfig config) {
        super(config);
    }

    public VirtualListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIRTUAL_LIST_BEAN\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY," + // 0: userId
                "\"GENDER\" INTEGER NOT NULL);"); // 1: gender
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIRTUAL_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VirtualListBean entity) {
        // Clearing first leaves parameter 1 NULL for a null userId, which lets SQLite pick the row
        // id on insert.
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getGender());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VirtualListBean entity) {
        // Must bind exactly as the DatabaseStatement overload above does.
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getGender());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VirtualListBean readEntity(Cursor cursor, int offset) {
        // Unlike UserMemberBeanDao, this builds an empty bean and fills it through the setter
        // variant, so the column reads live in one place.
        VirtualListBean entity = new VirtualListBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VirtualListBean entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGender(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(VirtualListBean entity, long rowId) {
        // The SQLite row id of an inserted row equals USER_ID, so it is copied back into the bean
        // and returned as the key.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VirtualListBean entity) {
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(VirtualListBean entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
