/*
 * Groups the interfaces for loading activity share information and an article. Each Model query
 * takes the Context, a String map and an HttpCallback of DataBean. Its Presenter load method takes
 * the map, then the Context. View2 has a matching show method that takes a DataBean.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class ReportContract {

    public interface View2 extends UserView {

        void showActivityShareInfo(DataBean dataBean);

        void showArticle(DataBean dataBean);
    }

    public interface Model extends Callback2 {

        void queryActivityShareInfo(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryArticle(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);
    }

    public interface Presenter extends Marker {

        void loadActivityShareInfo(Map<String, String> args, Context context);

        void loadArticle(Map<String, String> args, Context context);
    }

}
