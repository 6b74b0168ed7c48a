package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * Only groups the View2, Model and Presenter interfaces; the class has no members of its own.
 */
public class ContentContract {

    // View
    public interface View2 extends UserView {

       void showItems(DataBean dataBean);

       void showDetail(DataBean dataBean);

       void showHistory(DataBean dataBean);

       void showStatus(DataBean dataBean);

        void showBanner(DataBean dataBean);

        void showNews(DataBean dataBean);

    }

    // Model
    public interface Model extends Callback2 {

        /**
         * Every query takes a Context and String arguments and delivers a DataBean through the
         * callback instead of returning one.
         */
        void queryBanner(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryNews(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryItems(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryDetail(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryHistory(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryStatus(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

    }

    // Presenter
    public interface Presenter extends Marker {

        /**
         * The argument order is (args, context), which is the reverse of the Model queries, so
         * mixing up the two orders is easy when delegating.
         */
        void loadPrimaryInfo(Map<String, String> args, Context context);

        void loadShareInfo(Map<String, String> args, Context context);

        void loadCardInfo(Map<String, String> args, Context context);

        void loadRankInfo(Map<String, String> args, Context context);

        void loadTaskInfo(Map<String, String> args, Context context);

        void loadExtraInfo(Map<String, String> args, Context context);

    }

}
