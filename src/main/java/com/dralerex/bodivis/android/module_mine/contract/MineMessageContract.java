package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The three fetches, list, count and detail, line up with the three Listener callbacks, all typed
 * DataBean.
 */
public class MineMessageContract {
    public interface Fetcher extends Callback2 {
        void fetchMessages(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * The count arrives as a DataBean like every other result here, not as a number.
         */
        void fetchMessageCount(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchMessageDetail(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onMessagesLoaded(DataBean dataBean);

        void onMessageCountLoaded(DataBean dataBean);

        void onMessageDetailLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Every Presenter method here puts params before context, the reverse of the Fetcher
         * signatures.
         */
        void submitMessageRead(Map<String, String> params, Context context);

        void submitMessageDelete(Map<String, String> params, Context context);

        void submitMessageMark(Map<String, String> params, Context context);
    }
}
