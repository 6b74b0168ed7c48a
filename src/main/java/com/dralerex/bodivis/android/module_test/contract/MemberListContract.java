/*
 * Declares the presenter, view and model for loading the member list. Unlike the DataBean
 * contracts, no method here takes a Context. The model reports through
 * ResultCallbacks.Callback2<UserMemeberListBean>, and the view receives that bean directly.
 */
package com.dralerex.bodivis.android.module_test.contract;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;

import java.util.Map;

public class MemberListContract {

    public interface Presenter extends Marker {
        /**
         * 成员列表加载
         * @param params 相关参数
         */
        void onLoadMemberList(Map<String, String> params);
    }

    public interface View2 extends UserView {
        void onMemberListLoaded(UserMemeberListBean userMemeberListBean);
    }

    public interface Model extends BaseModel {
        /**
         * Because the callback is typed to UserMemeberListBean, a change to that bean's type also
         * changes onMemberListLoaded.
         */
        void loadMemberList(Map<String, String> params, ResultCallbacks.Callback2<UserMemeberListBean> callback2);
    }
}
