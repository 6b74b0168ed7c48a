package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The data and trend fetches pair with onScaleDataLoaded and onScaleTrendLoaded, and both are
 * typed DataBean.
 */
public class MineScaleContract {
    public interface Fetcher extends Callback2 {
        void fetchScaleData(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchScaleTrend(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onScaleDataLoaded(DataBean dataBean);

        void onScaleTrendLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Sync and calibrate pass params before context, reversed from the two fetches.
         */
        void submitScaleSync(Map<String, String> params, Context context);

        void submitScaleCalibrate(Map<String, String> params, Context context);
    }
}
