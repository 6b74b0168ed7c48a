/*
 * Declares the three interfaces for one operation, a feedback save: a Fetcher request with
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

public class MineSettingsContract {
    public interface Fetcher extends Callback2 {
        void fetchFeedbackSave(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    /**
     * onFeedbackSaved takes DataBean, the type fetchFeedbackSave's HttpCallback is declared with,
     * so both must change together.
     */
    public interface Listener extends UserView {
        void onFeedbackSaved(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * The order is params then context, reversed from fetchFeedbackSave.
         */
        void submitFeedbackSave(Map<String, String> params, Context context);

    }

}
