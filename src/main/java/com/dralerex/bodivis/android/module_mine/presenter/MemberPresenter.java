/*
 * Loads a member list and deletes members through the Fetcher, using two different callback
 * styles. The list query takes no Context and uses ResultCallbacks.Callback2, whose failure
 * carries an int code and a message and goes to onFail(code, msg). The delete uses
 * HttpManager.HttpCallback and reports a Throwable to onFail(Throwable). In both, the callback
 * reaches the Listener only when getView() is not null. clearView passes to the base class before
 * calling release on the model.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.module_mine.contract.MineMemberContract;

import java.util.Map;

public class MemberPresenter extends BasePresenter<MineMemberContract.Listener> implements MineMemberContract.Presenter{

    private MineMemberContract.Fetcher model;

    public MemberPresenter(MineMemberContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitMemberListQuery(Map<String, String> map) {
        model.fetchMemberList(map, new ResultCallbacks.Callback2<UserMemeberListBean>() {
            @Override
            public void onSuccess(UserMemeberListBean bean) {
                if (getView() != null) {
                    getView().onMemberListLoaded(bean);
                }
            }
            // Failure here is an int code plus a message rather than a Throwable, so the Listener
            // needs both onFail overloads to serve this presenter.
            @Override
            public void onFail(int code, String msg) {
                if (getView() != null) {
                    getView().onFail(code,msg);
                }
            }
        });
    }

    @Override
    public void submitMemberDelete(Map<String, String> map, Context mContext) {
        model.fetchMemberDelete(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onMemberDeleted(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
