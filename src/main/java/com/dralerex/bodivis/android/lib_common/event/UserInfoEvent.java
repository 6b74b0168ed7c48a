/*
 * Event announcing a change to user information, carrying an updated user bean, an updated member
 * bean, or both; either may stay null. Both setters return this so the event can be built in one
 * chained expression.
 */
package com.dralerex.bodivis.android.lib_common.event;

import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;

/**
 * 用户信息变更
 */

public class UserInfoEvent implements IEvent {

    private UserBean changeUserBean;
    private UserMemberBean changeUserMemberBean;

    public UserBean getChangeUserBean() {
        return changeUserBean;
    }

    public UserMemberBean getChangeUserMemberBean() {
        return changeUserMemberBean;
    }

    public UserInfoEvent setChangeUserBean(UserBean changeUserBean) {
        this.changeUserBean = changeUserBean;
        return this;
    }

    public UserInfoEvent setChangeUserMemberBean(UserMemberBean memberBean) {
        this.changeUserMemberBean = memberBean;
        return this;
    }
}
