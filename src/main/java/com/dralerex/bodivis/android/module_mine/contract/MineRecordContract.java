/*
 * Declares the interfaces for saving and updating a remind entry. Each fetch takes context, params
 * and an HttpCallback typed DataBean and pairs by stem with a Presenter submit and a Listener
 * callback receiving DataBean.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineRecordContract {
    public interface Fetcher extends Callback2 {
        void fetchRemindSave(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchRemindUpdate(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onRemindUpdated(DataBean dataBean);

        void onRemindSaved(DataBean dataBean);
    }

    /**
     * Both submits take params then context, the opposite of fetchRemindSave and
     * fetchRemindUpdate.
     */
    public interface Presenter extends Marker {
        void submitRemindUpdate(Map<String, String> params, Context context);

        void submitRemindSave(Map<String, String> params, Context context);
    }
}
