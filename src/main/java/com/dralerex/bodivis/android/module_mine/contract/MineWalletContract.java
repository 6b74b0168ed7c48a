/*
 * Declares the three interfaces for one operation, a common problems query: a Fetcher request with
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

public class MineWalletContract {
    public interface Fetcher extends Callback2 {
        void fetchCommonProblems(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    /**
     * onCommonProblemsLoaded takes DataBean, the type fetchCommonProblems's HttpCallback is
     * declared with, so a change to one needs the other.
     */
    public interface Listener extends UserView {
        void onCommonProblemsLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * params comes before context here, the opposite of fetchCommonProblems.
         */
        void submitCommonProblemsQuery(Map<String, String> params, Context context);

    }

}
