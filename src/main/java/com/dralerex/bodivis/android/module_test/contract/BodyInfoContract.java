package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能:身体信息接口定义类
 *
 */
public class BodyInfoContract {

    /**
     * Presenter takes request parameters and a Context. The saved member comes back to the view as a
     * DataBean.
     */
    public interface Presenter extends Marker {
        void submitMember(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onMemberSaved(DataBean data);
    }

    /**
     * Model reports its result through the HttpCallback passed in, not a return value.
     */
    public interface Model extends BaseModel {
        void saveMember(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
