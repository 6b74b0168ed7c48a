/*
 * Runs three requests: an unread flag query, a company bind info query and a company unbind. Each
 * is one model call whose reply goes to a Listener method named for that request. Failures from
 * all three go to the same onFail(Throwable), so the view cannot tell from that callback which
 * request failed. Each callback checks getView() for null and does nothing when no view is
 * attached. clearView hands the view to the base class before calling release on the model.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineMessageContract;

import java.util.Map;

public class InfoPresenter extends BasePresenter<MineMessageContract.Listener> implements MineMessageContract.Presenter {

    /**
     * Fixed at construction; the three submit methods and clearView all use it.
     */
    private MineMessageContract.Fetcher model;
    public InfoPresenter(MineMessageContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitUnreadFlagQuery(Map<String, String> map, Context mContext) {
        model.fetchUnreadFlag(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onUnreadFlagLoaded(bean);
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
    public void submitCompanyBindInfoQuery(Map<String, String> map, Context mContext) {
        model.fetchCompanyBindInfo(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onCompanyBindInfoLoaded(bean);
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
    public void submitCompanyUnbind(Map<String, String> map, Context mContext) {
        // Unlike the other two methods, this calls unbindCompany, which has no fetch prefix, but
        // its callback is wired the same way.
        model.unbindCompany(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onCompanyUnbound(bean);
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
