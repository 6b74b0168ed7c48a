package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The member and user update fetches pair with onMemberUpdated and onUserUpdated, and both deliver
 * DataBean.
 */
public class MineShareContract {
    public interface Fetcher extends Callback2 {
        void fetchMemberUpdate(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchUserUpdate(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onMemberUpdated(DataBean dataBean);

        void onUserUpdated(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Both updates take params first and context second, the opposite of the fetch
         * methods.
         */
        void submitUserUpdate(Map<String, String> params, Context context);

        void submitMemberUpdate(Map<String, String> params, Context context);
    }
}
