/*
 * Groups the view, model and presenter interfaces for account login, a virtual-user query, a
 * request token, an Instagram user lookup, a union login and bind information. Model and Presenter
 * each declare six matching operations. Where the Model uses the name query, the Presenter uses
 * load. The Presenter's versions move the Context from first to last and drop the HttpCallback.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class ContentContract {

    // View
    public interface View2 extends UserView {

       void showRequestToken(DataBean dataBean);

       void showInstagramUser(DataBean dataBean);

       void showUnionLogin(DataBean dataBean);

       /**
        * showStatus has no matching Model or Presenter operation here, and View2 declares no show
        * method for the virtual-user query.
        */
       void showStatus(DataBean dataBean);

        void showAccountLogin(DataBean dataBean);

        void showBindInfo(DataBean dataBean);

    }

    // Model
    public interface Model extends Callback2 {

        /**
         * Every Model method here has the same shape: the Context, a String map of request
         * arguments, and an HttpCallback of DataBean.
         */
        void loginByAccount(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryVirtualUser(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryRequestToken(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryInstagramUser(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void unionLogin(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryBindInfo(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

    }

    // Presenter
    public interface Presenter extends Marker {

        void loginByAccount(Map<String, String> args, Context context);

        void loadRequestToken(Map<String, String> args, Context context);

        void loadInstagramUser(Map<String, String> args, Context context);

        void unionLogin(Map<String, String> args, Context context);

        void loadBindInfo(Map<String, String> args, Context context);

        void loadVirtualUser(Map<String, String> args, Context context);

    }

}
