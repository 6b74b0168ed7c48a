package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The unit update and unit fetches pair with onUnitUpdated and onUnitLoaded, and both are
 * typed DataBean.
 */
public class MineScaleContract {
    public interface Fetcher extends Callback2 {
        void fetchUnitUpdate(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchUnit(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onUnitUpdated(DataBean dataBean);

        void onUnitLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Both submits pass params before context, reversed from the two fetches.
         */
        void submitUnitUpdate(Map<String, String> params, Context context);

        void submitUnitQuery(Map<String, String> params, Context context);
    }
}
