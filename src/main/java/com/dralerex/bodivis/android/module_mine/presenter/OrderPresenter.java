/*
 * Drives six requests against the Fetcher: an Instagram user query, a company unbind, a company
 * bind info query, a union list query, a union bind and a union unbind. Each submit method passes
 * the caller's map and Context to one model call. It attaches an anonymous HttpCallback that
 * forwards the DataBean to the success method for that request. Every callback fetches getView()
 * at the moment the reply arrives and skips the Listener when it is null. The presenter keeps no
 * state between calls besides the model, so it imposes no order on the requests and several may be
 * in flight together.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineReportContract;

import java.util.Map;

/**
 * Presenter for union and company bind calls. Six submit methods share one failure path, onFail, so the view
 * cannot tell from the callback alone which request failed.
 */
public class OrderPresenter extends BasePresenter<MineReportContract.Listener> implements MineReportContract.Presenter {

    /**
     * Injected through the constructor and the only field; all six submit methods and clearView
     * share it.
     */
    private MineReportContract.Fetcher model;

    public OrderPresenter(MineReportContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitInstagramUserQuery(Map<String, String> map, Context mContext) {
        // The Instagram user reply arrives as the same DataBean type as every other request here;
        // only the success method's name tells the view what it holds.
        model.fetchInstagramUser(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onInstagramUserLoaded(bean);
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
        // This method and submitCompanyBindInfoQuery use the same model and Listener method names
        // as InfoPresenter, but on the MineReportContract types.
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
    public void submitUnionUnbind(Map<String, String> map, Context mContext) {
        // Unbind and bind call separate model methods, so the success of each arrives at its own
        // Listener method, onUnionUnbound or onUnionBound.
        model.fetchUnionUnbind(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onUnionUnbound(bean);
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
    public void submitUnionListQuery(Map<String, String> map, Context mContext) {
        // The list reply is delivered whole to onUnionListLoaded; this presenter does no paging or
        // filtering.
        model.fetchUnionList(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onUnionListLoaded(bean);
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
    public void submitUnionBind(Map<String, String> map, Context mContext) {
        model.fetchUnionBind(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onUnionBound(bean);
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

    /**
     * Cancels all outstanding requests after the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }
}
