/*
 * Sends the caller's map as a POST to myTarget/update on AppConfig.baseUrl for
 * MineBindingContract. The call runs on the io scheduler, and its result is observed on the
 * Android main thread and unwrapped to a DataBean. The bean or the error then goes to the
 * HttpCallback.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_mine.contract.MineBindingContract;

import java.util.Map;

public class TargetModel extends DisposableBase implements MineBindingContract.Fetcher {
    @Override
    public void fetchMyTargetUpdate(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("myTarget", "update", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        // Registration in compositeDisposable lets whoever disposes that container
                        // drop the pending result before callback sees it.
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
}
