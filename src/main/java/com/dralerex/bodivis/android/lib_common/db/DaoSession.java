/*
 * Built by DaoMaster.newSession from the shared config map. For each DAO it clones the config,
 * gives the clone its own identity scope, builds the DAO against this session and registers it by
 * entity class, so that the generic session calls can find it. Each session therefore has its own
 * entity cache, and every accessor below hands out one of the three final DAOs built here.
 */
package com.dralerex.bodivis.android.lib_common.db;

import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.bean.VirtualListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session of the app's schema: one DAO per entity, in the form greenDAO's generator writes.
 * The other accessor names callers use (getUserDao, getPrimaryUserDao, userDao...) return the
 * same DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final UserBeanDao userBeanDao;
    private final UserMemberBeanDao userMemberBeanDao;
    private final VirtualListBeanDao virtualListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope off the shared config in daoConfigMap,
        // which other sessions also start from; get returns null for a class that DaoMaster did
        // not register.
        DaoConfig userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        // type decides whether loaded entities are cached; IdentityScopeType.None turns the cache
        // off.
        userBeanDaoConfig.initIdentityScope(type);

        DaoConfig userMemberBeanDaoConfig = daoConfigMap.get(UserMemberBeanDao.class).clone();
        userMemberBeanDaoConfig.initIdentityScope(type);

        DaoConfig virtualListBeanDaoConfig = daoConfigMap.get(VirtualListBeanDao.class).clone();
        virtualListBeanDaoConfig.initIdentityScope(type);

        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        userMemberBeanDao = new UserMemberBeanDao(userMemberBeanDaoConfig, this);
        virtualListBeanDao = new VirtualListBeanDao(virtualListBeanDaoConfig, this);

        // Maps each entity class to its DAO, so that session-level calls such as insert or load,
        // given an entity or a class, reach the right DAO.
        registerDao(UserBean.class, userBeanDao);
        registerDao(UserMemberBean.class, userMemberBeanDao);
        registerDao(VirtualListBean.class, virtualListBeanDao);
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public UserMemberBeanDao getUserMemberBeanDao() {
        return userMemberBeanDao;
    }

    public VirtualListBeanDao getVirtualListBeanDao() {
        return virtualListBeanDao;
    }

    public UserBeanDao getUserDao() {
        return userBeanDao;
    }

    public UserBeanDao userDao() {
        return userBeanDao;
    }

    /** The members' DAO: a member's id is the "primary id" that UserManager keeps. */
    public UserMemberBeanDao getPrimaryUserDao() {
        return userMemberBeanDao;
    }

    public UserMemberBeanDao getUserMemberDao() {
        return userMemberBeanDao;
    }

    public UserMemberBeanDao userMemberDao() {
        return userMemberBeanDao;
    }

    public UserMemberBeanDao familyMemberDao() {
        return userMemberBeanDao;
    }

    public UserMemberBeanDao subUserDao() {
        return userMemberBeanDao;
    }

    public VirtualListBeanDao virtualListDao() {
        return virtualListBeanDao;
    }
}
