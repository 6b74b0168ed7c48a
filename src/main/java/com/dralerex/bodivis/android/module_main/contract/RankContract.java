/*
 * Groups the interfaces for an Instagram user lookup, a mobile-phone check and a union login.
 * Model and Presenter declare the same three operations. The Model takes the Context first, with
 * an HttpCallback of DataBean, while the Presenter takes the map first and no callback. View2 has
 * one show method per operation, each taking a DataBean.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class RankContract {

    public interface View2 extends UserView {

        void showMobilePhoneChecked(DataBean dataBean);

        void showInstagramUser(DataBean dataBean);

        void showUnionLogin(DataBean dataBean);

    }

    public interface Model extends Callback2 {

        void queryInstagramUser(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void checkMobilePhone(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void unionLogin(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

    }

    public interface Presenter extends Marker {

        void loadInstagramUser(Map<String, String> args, Context context);

        void checkMobilePhone(Map<String, String> args, Context context);

        void unionLogin(Map<String, String> args, Context context);

    }

}
