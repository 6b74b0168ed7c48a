/*
 * Handles member requests for MineMemberContract through two separate HTTP stacks.
 * fetchMemberDelete POSTs to userMember/delete through HttpManager2's IService and Rx, delivers a
 * DataBean to an HttpCallback and registers its subscription in the inherited compositeDisposable.
 * fetchMemberList instead runs an ApiRequest for userMember/getPage4Bodivis through HttpFacade. It
 * needs no Context, parses into UserMemeberListBean and reports a failure as a code and message
 * pair. It is not registered in compositeDisposable, and the two methods share no data.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;

import com.huiteng.netexpand.request.ApiRequest;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_mine.contract.MineMemberContract;

import java.util.Map;

public class MemberModel extends DisposableBase implements MineMemberContract.Fetcher {
    @Override
    public void fetchMemberDelete(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("userMember", "delete", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    @Override
    public void fetchMemberList(Map<String, String> map, final ResultCallbacks.Callback2<UserMemeberListBean> callback) {
        HttpFacade.orDefault(new ApiRequest("userMember/getPage4Bodivis"))
                .params(map).execute(new ResultCallbacks.Callback2<UserMemeberListBean>() {

            @Override
            public void onSuccess(UserMemeberListBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(int code, String error) {
                // The inner callback implements onFailure but relays to the outer callback's
                // onFail, passing the code and error string unchanged.
                callback.onFail(code, error);
            }
        });
    }
}
