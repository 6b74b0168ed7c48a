/*
 * Groups the interfaces for a request token and a password reset. The Model takes the Context, a
 * String map and an HttpCallback of DataBean, and the Presenter takes the map, then the Context,
 * without a callback. View2 declares showRequestToken and showPasswordReset, each taking a
 * DataBean.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class SettingsContract {

    public interface View2 extends UserView {

        void showRequestToken(DataBean dataBean);

        void showPasswordReset(DataBean dataBean);
    }

    public interface Model extends Callback2 {

        void queryRequestToken(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void resetPassword(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);
    }

    public interface Presenter extends Marker {

        void loadRequestToken(Map<String, String> args, Context context);

        void resetPassword(Map<String, String> args, Context context);
    }

}
