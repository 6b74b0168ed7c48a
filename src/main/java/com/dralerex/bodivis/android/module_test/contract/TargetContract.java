package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能:指定目标接口定义类
 *
 */
public class TargetContract {
    /**
     * Presenter takes request parameters and a Context. The activity page comes back to the view as
     * a DataBean.
     */
    public interface Presenter extends Marker {
        void showActivityPage(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onActivityPageLoaded(DataBean data);
    }

    /**
     * Model reports its result through the HttpCallback passed in, not a return value.
     */
    public interface Model extends BaseModel {
        void loadActivityPage(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
