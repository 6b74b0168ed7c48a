/*
 * Groups the view, model and presenter interfaces for sending and checking SMS codes and for
 * checking a mobile phone number. Presenter and Model declare the same three operations. The
 * Model's versions take the Context first, plus an HttpCallback of DataBean. View2 has one show
 * method per operation, each taking a DataBean.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class AccountContract {

    public interface View2 extends UserView {

        void showSmsCodeSent(DataBean dataBean);

        void showSmsCodeChecked(DataBean dataBean);

        void showMobilePhoneChecked(DataBean dataBean);

    }

    public interface Model extends Callback2 {

        void sendSmsCode(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void checkSmsCode(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void checkMobilePhone(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

    }

    public interface Presenter extends Marker {

        void sendSmsCode(Map<String, String> args, Context context);

        void checkSmsCode(Map<String, String> args, Context context);

        void checkMobilePhone(Map<String, String> args, Context context);

    }

}
