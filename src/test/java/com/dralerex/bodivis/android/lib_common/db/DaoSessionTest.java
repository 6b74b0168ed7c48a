/*
 * Round-trips a UserBean and a UserMemberBean through the greenDAO schema that MigrationOpenHelper
 * opens. The rows are written through one session and read back through a second session from the
 * same DaoMaster. The queries go by UserId and PrimaryId. The checks cover a string, a Long, a
 * boolean and a null column, so a mapping fault in any of these types shows up here.
 */
package com.dralerex.bodivis.android.lib_common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {

    @Test
    public void storedUserAndMemberReadBackByTheirKeys() {
        MigrationOpenHelper helper = new MigrationOpenHelper(RuntimeEnvironment.getApplication(), "test.db", null);
        DaoMaster master = new DaoMaster(helper.getWritableDatabase());
        DaoSession session = master.newSession();

        UserBean user = new UserBean(19900101, null, 1, "h", "hs", 175, "13800000000", "Ann", 99L, 0, true, false, 7L);
        session.getUserBeanDao().insertOrReplace(user);
        session.getUserMemberBeanDao().insertOrReplace(new UserMemberBean(20100101, 0, "m", null, 120, 42L, "Kid", 7L));
        session = master.newSession(); // a new session reads the rows, not the objects kept

        // unique() gives the single match. More than one row with UserId 7 makes greenDAO throw.
        // No match gives null, which fails on the next line with a NullPointerException.
        UserBean read = session.getUserBeanDao().queryBuilder().where(UserBeanDao.Properties.UserId.eq(7L)).unique();
        assertEquals("Ann", read.getNickName());
        assertEquals(Long.valueOf(99), read.getSessionToken());
        assertEquals(true, read.isNeedBindMobilePhone());
        List<UserMemberBean> members = session.getUserMemberBeanDao().queryBuilder()
                .where(UserMemberBeanDao.Properties.PrimaryId.eq(42L)).build().forCurrentThread().list();
        assertEquals("Kid", members.get(0).getNickName());
        // The member was inserted with a null head image; the test requires it to come back as
        // null, not as an empty value.
        assertNull(members.get(0).getHeadImgSmall());
        helper.close();
    }
}
