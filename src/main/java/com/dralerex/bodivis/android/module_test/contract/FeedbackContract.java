package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能:意见反馈命令接口
 *
 */
public class FeedbackContract {

    /**
     * Presenter loads the Chunyu H5 URL or saves the user's agreement. Both calls take request
     * parameters and a Context.
     */
    public interface Presenter extends Marker {
        void showChunyuH5Url(Map<String, String> params, Context context);
        void submitChunyuAgree(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onChunyuH5UrlLoaded(DataBean data);
        void onChunyuAgreeSaved(DataBean data);
    }

    /**
     * Both methods report through the HttpCallback passed in. The view learns of the URL through
     * onChunyuH5UrlLoaded and of the saved agreement through onChunyuAgreeSaved.
     */
    public interface Model extends BaseModel {
        void loadChunyuH5Url(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void saveChunyuAgree(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
