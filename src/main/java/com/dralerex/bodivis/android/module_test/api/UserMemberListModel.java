/*
 * Loads a page of members from userMember/getPage4Bodivis through HttpFacade, passing params
 * through and relaying either the parsed UserMemeberListBean or the error code and message to the
 * caller's Callback2.
 */
package com.dralerex.bodivis.android.module_test.api;

import com.huiteng.netexpand.request.NetRequest;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.lib_common.http.request.HttpRequest;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.module_test.contract.MemberListContract;

import java.util.Map;

public class UserMemberListModel extends DisposableBase implements MemberListContract.Model {

    @Override
    public void loadMemberList(Map<String, String> params, final ResultCallbacks.Callback2<UserMemeberListBean> callback) {
        // Cancellation uses the same tag that the new request is given just below, so each call
        // first targets any earlier request under that tag before starting its own.
        HttpFacade.cancelDisposable((Object) "userMember/getPage4Bodivis");
        HttpFacade.orDefault((HttpRequest) new NetRequest("userMember/getPage4Bodivis")
                .tag((Object) "userMember/getPage4Bodivis")).params(params)
                .execute(new ResultCallbacks.Callback2<UserMemeberListBean>() {

                    @Override
                    public void onSuccess(UserMemeberListBean response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
    }
}
