/*
 * Declares the interfaces for deleting a member and listing members. Member delete follows the
 * shape of context, params and an HttpCallback typed DataBean. Member list takes only params and a
 * ResultCallbacks.Callback2 typed UserMemeberListBean, and its Listener callback receives that
 * bean.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;

import java.util.Map;

public class MineMemberContract {
    public interface Fetcher extends Callback2 {
        void fetchMemberDelete(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
        /**
         * The callback type here is ResultCallbacks.Callback2, a different type from the
         * lib_common.base.Callback2 that Fetcher extends; only the qualified name keeps them
         * apart.
         */
        void fetchMemberList(

                Map<String, String> params,
                ResultCallbacks.Callback2<UserMemeberListBean>  callback2
        );

    }

    public interface Listener extends UserView {
        void onMemberDeleted(DataBean dataBean);

        void onMemberListLoaded(UserMemeberListBean listBean);
    }

    public interface Presenter extends Marker {
        void submitMemberDelete(Map<String, String> params, Context context);
        /**
         * Unlike submitMemberDelete, this takes no Context.
         */
        void submitMemberListQuery(Map<String, String> params);

    }

}
