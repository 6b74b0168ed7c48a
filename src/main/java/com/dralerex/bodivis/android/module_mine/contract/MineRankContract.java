/*
 * Declares the three interfaces for one operation, an operate list query: a Fetcher request with
 * context, params and a DataBean HttpCallback, a Presenter submit, and a Listener callback.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineRankContract {
    public interface Fetcher extends Callback2 {
        void fetchOperateList(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    /**
     * onOperateListLoaded takes DataBean, the type fetchOperateList's HttpCallback is declared
     * with, so a change to one needs the other.
     */
    public interface Listener extends UserView {
        void onOperateListLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * params comes first and context second, the opposite of fetchOperateList.
         */
        void submitOperateListQuery(Map<String, String> params, Context context);

    }
}
