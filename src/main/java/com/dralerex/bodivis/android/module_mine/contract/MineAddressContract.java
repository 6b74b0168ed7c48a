/*
 * Declares the Fetcher, Listener and Presenter interfaces for deleting a feedback entry and
 * querying a page of feedback entries. Each Presenter submit has a fetch of the same stem, which
 * takes context first and an HttpCallback typed DataBean. It also has a Listener callback that
 * takes DataBean.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The two fetches, delete and page, map to the two Listener callbacks, and both deliver DataBean.
 */
public class MineAddressContract {
    public interface Fetcher extends Callback2 {
        void fetchFeedbackDelete(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchFeedbackPage(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onFeedbackPageLoaded(DataBean dataBean);

        void onFeedbackDeleted(DataBean dataBean);
    }

    /**
     * Both submits take params then context, while the matching fetches take context first, so
     * keep the order straight when forwarding arguments.
     */
    public interface Presenter extends Marker {
        void submitFeedbackDelete(Map<String, String> params, Context context);

        void submitFeedbackPageQuery(Map<String, String> params, Context context);
    }
}
