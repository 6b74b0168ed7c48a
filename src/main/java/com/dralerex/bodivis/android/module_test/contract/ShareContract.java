package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能:数据分享接口定义类
 *
 */
public class ShareContract {

    /**
     * Presenter shows or hides the share dialog. Both calls take request parameters and a Context.
     */
    public interface Presenter extends Marker {
        void showShareDialog(Map<String, String> params, Context context);
        void hideShareDialog(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onShareSucceeded(DataBean data);
        void onShareFailed(DataBean data);
    }

    /**
     * Each share target has its own method and reports through its HttpCallback. The view gets
     * either onShareSucceeded or onShareFailed.
     */
    public interface Model extends BaseModel {
        void shareToFriends(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void shareToWeibo(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
