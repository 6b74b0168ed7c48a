package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The two fetches, list and detail, map to the two Listener callbacks, and both deliver DataBean.
 */
public class MineAddressContract {
    public interface Fetcher extends Callback2 {
        void fetchAddresses(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchAddressDetail(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onAddressesLoaded(DataBean dataBean);

        void onAddressDetailLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Both submit methods take params first and context second, the reverse of the Fetcher
         * methods.
         */
        void submitAddressSearch(Map<String, String> params, Context context);

        void submitAddressSave(Map<String, String> params, Context context);
    }
}
