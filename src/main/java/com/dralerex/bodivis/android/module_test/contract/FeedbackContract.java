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
     * Presenter shows or hides the feedback screen. Both calls take request parameters and a
     * Context.
     */
    public interface Presenter extends Marker {
        void showFeedback(Map<String, String> params, Context context);
        void hideFeedback(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onFeedbackSubmitted(DataBean data);
        void onFeedbackListLoaded(DataBean data);
    }

    /**
     * Both methods report through the HttpCallback passed in. The view learns of a submit through
     * onFeedbackSubmitted and of a list load through onFeedbackListLoaded.
     */
    public interface Model extends BaseModel {
        void submitFeedback(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadFeedbackList(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
