/*
 * Event carrying a single user member bean, set through a chaining setter, for subscribers that
 * refresh member data.
 */
package com.dralerex.bodivis.android.lib_common.event;

import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;

/**
 * 更新用户成员数据事件
 */
public class SearchMemberUpdateEvent implements IEvent {

    private UserMemberBean userMemberBean;


    public UserMemberBean getUserMemberBean() {
        return userMemberBean;
    }

    public SearchMemberUpdateEvent setUserMemberBean(UserMemberBean userMemberBean) {
        this.userMemberBean = userMemberBean;
        return this;
    }
}
