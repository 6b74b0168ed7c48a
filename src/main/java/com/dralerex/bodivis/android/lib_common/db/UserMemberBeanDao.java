/*
 * Maps UserMemberBean objects to rows of USER_MEMBER_BEAN through the hooks greenDAO's AbstractDao
 * calls while it inserts, updates, loads and deletes. Several things follow the same eight-column
 * order: the Properties ordinals, the column order in createTable, the bind indexes in bindValues
 * (ordinal plus one) and the cursor offsets in readKey and readEntity. A column that is added or
 * moved must change in all of them together. The key is MEMBER_ID, an SQLite INTEGER PRIMARY KEY,
 * so a row saved without a memberId gets a row id, and updateKeyAfterInsert writes that id back
 * into the bean.
 */
package com.dralerex.bodivis.android.lib_common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER_MEMBER_BEAN" (entity UserMemberBean, key memberId); the key's property is named PrimaryId, as its callers use it, in the form greenDAO's generator writes. */
public class UserMemberBeanDao extends AbstractDao<UserMemberBean, Long> {

    public static final String TABLENAME = "USER_MEMBER_BEAN";

    /** Properties of entity UserMemberBean: the columns of table "USER_MEMBER_BEAN". */
    public static class Properties {
        /**
         * Each entry gives the ordinal, Java type, bean property name, primary-key flag and column
         * name, and the ordinal is the column's position in createTable and in every row read
         * below.
         */
        public final static Property Birthday = new Property(0, int.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(1, int.class, "gender", false, "GENDER");
        public final static Property HeadImg = new Property(2, String.class, "headImg", false, "HEAD_IMG");
        public final static Property HeadImgSmall = new Property(3, String.class, "headImgSmall", false, "HEAD_IMG_SMALL");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        /**
         * This is the only primary key: property memberId in column MEMBER_ID at ordinal 5, which
         * is why readKey reads offset + 5 and bindValues binds index 6.
         */
        public final static Property PrimaryId = new Property(5, Long.class, "memberId", true, "MEMBER_ID");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserId = new Property(7, Long.class, "userId", false, "USER_ID");
    }

    public UserMemberBeanDao(DaoConfig config) {
        super(config);
    }

    public UserMemberBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MEMBER_BEAN\" (" + //
                "\"BIRTHDAY\" INTEGER NOT NULL," + // 0: birthday
                "\"GENDER\" INTEGER NOT NULL," + // 1: gender
                "\"HEAD_IMG\" TEXT," + // 2: headImg
                "\"HEAD_IMG_SMALL\" TEXT," + // 3: headImgSmall
                "\"HEIGHT\" INTEGER NOT NULL," + // 4: height
                "\"MEMBER_ID\" INTEGER PRIMARY KEY," + // 5: memberId
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"USER_ID\" INTEGER);"); // 7: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MEMBER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMemberBean entity) {
        // The statement is reused, so it is cleared first: a null field below is simply not bound,
        // and after clearBindings an unbound parameter is NULL, not the previous entity's value.
        // For example, a bean with headImg null and nickName "Ann" leaves index 3 NULL and binds
        // "Ann" at index 7.
        stmt.clearBindings();
        // Birthday, gender and height are primitive ints, so they are always bound, and their
        // columns are NOT NULL.
        stmt.bindLong(1, entity.getBirthday());
        stmt.bindLong(2, entity.getGender());

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }

        String headImgSmall = entity.getHeadImgSmall();
        if (headImgSmall != null) {
            stmt.bindString(4, headImgSmall);
        }
        stmt.bindLong(5, entity.getHeight());

        // A null memberId leaves MEMBER_ID NULL, and SQLite then gives the inserted row a new id.
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(6, memberId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(8, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMemberBean entity) {
        // These bindings match the DatabaseStatement overload index for index, so the two must be
        // changed together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBirthday());
        stmt.bindLong(2, entity.getGender());

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }

        String headImgSmall = entity.getHeadImgSmall();
        if (headImgSmall != null) {
            stmt.bindString(4, headImgSmall);
        }
        stmt.bindLong(5, entity.getHeight());

        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(6, memberId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(8, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, from offset + 5, where offset is the position of this entity's first
        // column in the cursor row (0 for a plain query on this table).
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }

    @Override
    public UserMemberBean readEntity(Cursor cursor, int offset) {
        // Builds the bean with its eight-argument constructor in column order, and nullable
        // columns become null through isNull.
        UserMemberBean entity = new UserMemberBean( //
                cursor.getInt(offset + 0), // birthday
                cursor.getInt(offset + 1), // gender
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headImg
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImgSmall
                cursor.getInt(offset + 4), // height
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // memberId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserMemberBean entity, int offset) {
        // Overwrites every field of an existing bean from the row, including null for nullable
        // columns, so none of its old state survives.
        entity.setBirthday(cursor.getInt(offset + 0));
        entity.setGender(cursor.getInt(offset + 1));
        entity.setHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImgSmall(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setMemberId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserMemberBean entity, long rowId) {
        // After an insert, the new SQLite row id is the MEMBER_ID value, so it becomes the bean's
        // memberId and is returned as the key.
        entity.setMemberId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserMemberBean entity) {
        return entity != null ? entity.getMemberId() : null;
    }

    @Override
    public boolean hasKey(UserMemberBean entity) {
        return entity.getMemberId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
