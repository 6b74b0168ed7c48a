/*
 * Event carrying changed reminder and reply strings plus three refresh flags for community, follow
 * and user data. Each setter returns the same instance, so a whole event can be built in one
 * chained expression before posting. Fields left unset stay null or false.
 */
package com.dralerex.bodivis.android.lib_common.event;

/**
 * 消息提醒事件
 */
public class RemindEvent implements IEvent {

    private String changeRemind;
    private String changeReply;

    private boolean updateCommunity;

    private boolean updateFollow;

    private boolean updateUserData;//更新用户数据


    public String getChangeRemind() {
        return changeRemind;
    }

    public String getChangeReply() {
        return changeReply;
    }

    /**
     * Reads the same field as isUpdateCommunity; both accessors always agree.
     */
    public boolean getUpdateCommunity() {
        return updateCommunity;
    }

    public boolean isUpdateCommunity() {
        return updateCommunity;
    }

    public boolean isUpdateFollow() {
        return updateFollow;
    }

    public boolean isUpdateUserData() {
        return updateUserData;
    }

    public RemindEvent setChangeRemind(String changeRemind) {
        this.changeRemind = changeRemind;
        return this;
    }

    public RemindEvent setChangeReply(String changeReply) {
        this.changeReply = changeReply;
        return this;
    }

    public RemindEvent setUpdateCommunity(boolean updateCommunity) {
        this.updateCommunity = updateCommunity;
        return this;
    }

    public RemindEvent setUpdateFollow(boolean updateFollow) {
        this.updateFollow = updateFollow;
        return this;
    }

    public RemindEvent setUpdateUserData(boolean updateUserData) {
        this.updateUserData = updateUserData;
        return this;
    }


}
