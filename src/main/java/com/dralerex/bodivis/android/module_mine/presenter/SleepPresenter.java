package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineFavoriteContract;

import java.util.Map;

/**
 * Forwards favorite requests to the fetcher. Each success maps to one view callback, and failures
 * share onFail.
 */
public class SleepPresenter extends BasePresenter<MineFavoriteContract.Listener> implements MineFavoriteContract.Presenter {
    private MineFavoriteContract.Fetcher contract;

    public SleepPresenter(MineFavoriteContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchFavoriteStatus; success is reported as onFavoriteCountLoaded.
     */
    @Override
    public void submitFavoriteAdd(Map<String, String> params, Context context) {
        contract.fetchFavoriteStatus(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // Rechecked on arrival, since the view may be cleared while the request is in
                // flight.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFavoriteCountLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchFavorites; success is reported as onFavoriteStatusLoaded.
     */
    @Override
    public void submitFavoriteRemove(Map<String, String> params, Context context) {
        contract.fetchFavorites(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFavoriteStatusLoaded(dataBean);
                }
            }
        });
    }

    /**
     * This is the only request here that passes headers, and its success carries a KeepBean rather
     * than a DataBean, delivered as onFavoriteKeepLoaded.
     */
    @Override
    public void submitFavoriteBatch(Map<String, String> params, Map<String, String> headers, Context context) {
        contract.fetchFavoritesFiltered(context, params, headers, new HttpManager.HttpCallback<KeepBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(KeepBean keepBean) {
                if (getView() != null) {
                    getView().onFavoriteKeepLoaded(keepBean);
                }
            }
        });
    }

    /**
     * Goes through fetchFavoriteCount; success is reported as onFavoritesLoaded.
     */
    @Override
    public void submitFavoriteSort(Map<String, String> params, Context context) {
        contract.fetchFavoriteCount(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFavoritesLoaded(dataBean);
                }
            }
        });
    }
}
