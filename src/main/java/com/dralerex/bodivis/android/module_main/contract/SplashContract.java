/*
 * Groups the interfaces for the splash screen and ads. queryAds takes the Context, a map and an
 * HttpCallback of DataBean, like the other contracts. querySplash instead takes only the map and a
 * ResultCallbacks.Callback2 of SplashBean, and loadSplash likewise takes no Context. View2
 * receives a SplashBean in showSplash and a DataBean in showAds.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.SplashBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;

import java.util.Map;

public class SplashContract {

    public interface View2 extends UserView {

        void showSplash(SplashBean splashBean);

        void showAds(DataBean dataBean);

    }

    public interface Model extends Callback2 {

        void queryAds(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void querySplash(Map<String, String> args, ResultCallbacks.Callback2<SplashBean> callback);

    }

    public interface Presenter extends Marker {

        void loadSplash(Map<String, String> args);

        void loadAds(Map<String, String> args, Context context);

    }

}
