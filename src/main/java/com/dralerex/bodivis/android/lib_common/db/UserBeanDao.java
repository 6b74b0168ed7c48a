/*
 * Maps UserBean objects to rows of USER_BEAN and back, through the hooks that greenDAO's
 * AbstractDao calls around its SQL. Three places share the column positions: the Property
 * ordinals, the column order in CREATE TABLE, and the offsets in bindValues and readEntity, so
 * adding or moving a column means changing all three together. The key userId is an INTEGER
 * PRIMARY KEY, so SQLite uses it as the row id and assigns one on insert when it is null.
 */
package com.dralerex.bodivis.android.lib_common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralerex.bodivis.android.lib_common.bean.UserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER_BEAN" (entity UserBean, key userId), in the form greenDAO's generator writes. */
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    public static final String TABLENAME = "USER_BEAN";

    /** Properties of entity UserBean: the columns of table "USER_BEAN". */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which readEntity uses as its cursor offset;
         * the boolean marks the primary key and is true only for UserId.
         */
        public final static Property Birthday = new Property(0, int.class, "birthday", false, "BIRTHDAY");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Gender = new Property(2, int.class, "gender", false, "GENDER");
        public final static Property HeadImg = new Property(3, String.class, "headImg", false, "HEAD_IMG");
        public final static Property HeadImgSmall = new Property(4, String.class, "headImgSmall", false, "HEAD_IMG_SMALL");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property MobilePhone = new Property(6, String.class, "mobilePhone", false, "MOBILE_PHONE");
        public final static Property NickName = new Property(7, String.class, "nickName", false, "NICK_NAME");
        /**
         * sessionToken is a boxed Long, so its column has no NOT NULL and can hold null.
         */
        public final static Property SessionToken = new Property(8, Long.class, "sessionToken", false, "SESSION_TOKEN");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property NeedBindMobilePhone = new Property(10, boolean.class, "needBindMobilePhone", false, "NEED_BIND_MOBILE_PHONE");
        public final static Property NeedUpdate = new Property(11, boolean.class, "needUpdate", false, "NEED_UPDATE");
        public final static Property UserId = new Property(12, Long.class, "userId", true, "USER_ID");
    }

    public UserBeanDao(DaoConfig config) {
        super(config);
    }

    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table as it is, even if its
        // columns differ from the list below.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns, while boxed and String fields get nullable ones;
        // booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"BIRTHDAY\" INTEGER NOT NULL," + // 0: birthday
                "\"EMAIL\" TEXT," + // 1: email
                "\"GENDER\" INTEGER NOT NULL," + // 2: gender
                "\"HEAD_IMG\" TEXT," + // 3: headImg
                "\"HEAD_IMG_SMALL\" TEXT," + // 4: headImgSmall
                "\"HEIGHT\" INTEGER NOT NULL," + // 5: height
                "\"MOBILE_PHONE\" TEXT," + // 6: mobilePhone
                "\"NICK_NAME\" TEXT," + // 7: nickName
                "\"SESSION_TOKEN\" INTEGER," + // 8: sessionToken
                "\"STATUS\" INTEGER NOT NULL," + // 9: status
                "\"NEED_BIND_MOBILE_PHONE\" INTEGER NOT NULL," + // 10: needBindMobilePhone
                "\"NEED_UPDATE\" INTEGER NOT NULL," + // 11: needUpdate
                "\"USER_ID\" INTEGER PRIMARY KEY);"); // 12: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 13 statement parameters from the entity in column order, for an insert or an
     * update.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Clearing first matters because greenDAO reuses its statements: a null field below binds
        // nothing, and without the clear the previous entity's value would stay in that slot.
        stmt.clearBindings();
        // The bind index is the property ordinal plus one, because SQLite parameters count from 1;
        // birthday, at ordinal 0, binds at 1.
        stmt.bindLong(1, entity.getBirthday());

        String email = entity.getEmail();
        // A null email is left unbound, which after clearBindings stores SQL NULL.
        if (email != null) {
            stmt.bindString(2, email);
        }
        stmt.bindLong(3, entity.getGender());

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(4, headImg);
        }

        String headImgSmall = entity.getHeadImgSmall();
        if (headImgSmall != null) {
            stmt.bindString(5, headImgSmall);
        }
        stmt.bindLong(6, entity.getHeight());

        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(7, mobilePhone);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }

        Long sessionToken = entity.getSessionToken();
        if (sessionToken != null) {
            stmt.bindLong(9, sessionToken);
        }
        stmt.bindLong(10, entity.getStatus());
        // Booleans are written as 1 or 0; readEntity reads any non-zero value back as true.
        stmt.bindLong(11, entity.isNeedBindMobilePhone() ? 1L : 0L);
        stmt.bindLong(12, entity.isNeedUpdate() ? 1L : 0L);

        // A null userId leaves the key unbound, so on insert SQLite picks a new row id, which
        // updateKeyAfterInsert then copies into the entity.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(13, userId);
        }
    }

    /**
     * The same bindings as the DatabaseStatement version above, for the raw Android statement
     * type; the two methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBirthday());

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
        stmt.bindLong(3, entity.getGender());

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(4, headImg);
        }

        String headImgSmall = entity.getHeadImgSmall();
        if (headImgSmall != null) {
            stmt.bindString(5, headImgSmall);
        }
        stmt.bindLong(6, entity.getHeight());

        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(7, mobilePhone);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }

        Long sessionToken = entity.getSessionToken();
        if (sessionToken != null) {
            stmt.bindLong(9, sessionToken);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.isNeedBindMobilePhone() ? 1L : 0L);
        stmt.bindLong(12, entity.isNeedUpdate() ? 1L : 0L);

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(13, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the last column, 12 past offset, where offset is the position in the cursor
        // row at which this entity's columns begin.
        return cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
    }

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean with the all-fields constructor, reading each column at offset plus
        // its ordinal; nullable columns are tested with isNull first, because getLong on a NULL
        // column returns 0 rather than null.
        UserBean entity = new UserBean( //
                cursor.getInt(offset + 0), // birthday
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
                cursor.getInt(offset + 2), // gender
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImg
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImgSmall
                cursor.getInt(offset + 5), // height
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mobilePhone
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickName
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // sessionToken
                cursor.getInt(offset + 9), // status
                cursor.getShort(offset + 10) != 0, // needBindMobilePhone
                cursor.getShort(offset + 11) != 0, // needUpdate
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Refreshes an existing bean in place through its setters, using the same offsets as the
        // constructor version above.
        entity.setBirthday(cursor.getInt(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.getInt(offset + 2));
        entity.setHeadImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImgSmall(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setMobilePhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSessionToken(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setNeedBindMobilePhone(cursor.getShort(offset + 10) != 0);
        entity.setNeedUpdate(cursor.getShort(offset + 11) != 0);
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserBean entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity; because USER_ID is the INTEGER
        // PRIMARY KEY, that row id is the key, so an entity inserted without a userId gets one
        // here.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBean entity) {
        // Returns null both for a null entity and for one that has no key yet.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(UserBean entity) {
        // False for an entity whose userId is still null, such as one not yet inserted.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells greenDAO that this entity has setters, so the in-place readEntity above can
        // update an existing object.
        return true;
    }
}
