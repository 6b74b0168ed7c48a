/*
 * Sends four Keep-related requests through one fetcher and maps each success to its own view
 * callback. Three of them carry only params and return a DataBean. The token revoke request also
 * passes headers and returns a KeepBean. Every response is checked against getView() when it
 * arrives, so nothing reaches a cleared view.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineFavoriteContract;

import java.util.Map;

/**
 * Forwards Keep binding requests to the fetcher. Each success maps to one view callback, and failures
 * share onFail.
 */
public class SleepPresenter extends BasePresenter<MineFavoriteContract.Listener> implements MineFavoriteContract.Presenter {
    /**
     * Set once in the constructor. clearView is not overridden here, so the fetcher is not
     * released by this presenter.
     */
    private MineFavoriteContract.Fetcher contract;

    public SleepPresenter(MineFavoriteContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchKeepBindDelete; success is reported as onKeepBindDeleted.
     */
    @Override
    public void submitKeepBindDelete(Map<String, String> params, Context context) {
        // Params and context are forwarded in swapped order; the presenter does not check or
        // change the map.
        contract.fetchKeepBindDelete(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // All four requests share onFail with only the Throwable, so a view that runs more
                // than one at a time cannot tell which one failed.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onKeepBindDeleted(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchKeepBindSave; success is reported as onKeepBindSaved.
     */
    @Override
    public void submitKeepBindSave(Map<String, String> params, Context context) {
        // Same flow as the delete, but success goes to onKeepBindSaved.
        contract.fetchKeepBindSave(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onKeepBindSaved(dataBean);
                }
            }
        });
    }

    /**
     * This is the only request here that passes headers, and its success carries a KeepBean rather
     * than a DataBean, delivered as onKeepTokenRevoked.
     */
    @Override
    public void submitKeepTokenRevoke(Map<String, String> params, Map<String, String> headers, Context context) {
        // The headers map is passed alongside the params, and the callback is typed to KeepBean,
        // so the fetcher must parse this response into that type instead of a DataBean.
        contract.fetchKeepTokenRevoke(context, params, headers, new HttpManager.HttpCallback<KeepBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(KeepBean keepBean) {
                if (getView() != null) {
                    getView().onKeepTokenRevoked(keepBean);
                }
            }
        });
    }

    /**
     * Goes through fetchKeepAccessToken; success is reported as onKeepAccessTokenLoaded.
     */
    @Override
    public void submitKeepAccessTokenQuery(Map<String, String> params, Context context) {
        // Plain params request; its DataBean goes to onKeepAccessTokenLoaded.
        contract.fetchKeepAccessToken(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onKeepAccessTokenLoaded(dataBean);
                }
            }
        });
    }
}
