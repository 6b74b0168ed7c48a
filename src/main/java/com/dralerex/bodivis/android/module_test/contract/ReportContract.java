package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能:健康总结接口定义类
 *
 */
public class ReportContract {

    /**
     * Presenter takes request parameters and a Context. The other evaluation details come back to the view
     * as a DataBean.
     */
    public interface Presenter extends Marker {
        void showOtherEvaluaDetails(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onOtherEvaluaDetailsLoaded(DataBean data);
    }

    /**
     * Model reports its result through the HttpCallback passed in, not a return value.
     */
    public interface Model extends BaseModel {
        void loadOtherEvaluaDetails(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
