package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineFavoriteContract {
    public interface Fetcher extends Callback2 {
        /**
         * Unlike the other fetches, this one takes a separate queryParam map beside params and
         * answers with KeepBean instead of DataBean. Keep the two maps apart.
         */
        void fetchFavoritesFiltered(Context context, Map<String, String> params, Map<String, String> queryParam, HttpManager.HttpCallback<KeepBean> httpCallback);
        void fetchFavorites(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchFavoriteCount(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchFavoriteStatus(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onFavoritesLoaded(DataBean dataBean);

        void onFavoriteCountLoaded(DataBean dataBean);

        /**
         * Takes KeepBean, the same type that fetchFavoritesFiltered's callback yields. Change both
         * together.
         */
        void onFavoriteKeepLoaded(KeepBean dataBean);

        void onFavoriteStatusLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        void submitFavoriteAdd(Map<String, String> params, Context context);

        void submitFavoriteRemove(Map<String, String> params, Context context);

        /**
         * This is the only submit with two maps. queryParams travels beside params, matching the
         * two-map shape of fetchFavoritesFiltered.
         */
        void submitFavoriteBatch(Map<String, String> params, Map<String, String> queryParams, Context context);

        void submitFavoriteSort(Map<String, String> params, Context context);
    }
}
