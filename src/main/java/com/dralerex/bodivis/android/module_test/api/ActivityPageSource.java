package com.dralerex.bodivis.android.module_test.api;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_test.contract.TargetContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.q0.c_2;

/**
 * Model behind TargetContract. Each request it starts is registered with the compositeDisposable
 * inherited from DisposableBase, not kept in a field here.
 */
public class ActivityPageSource extends DisposableBase implements TargetContract.Model {
    /**
     * Posts params to activity/getPage. unwrapResult sits after observeOn, so both the unwrapping
     * and the callback run on the Android main thread.
     */
    @Override
    public void loadTarget(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("activity", "getPage", params)
                .subscribeOn(io.reactivex.x0.b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.x0.b_2.b())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(c_2 disposable) {
                        // This is the only place the request's disposable is handed on. The class
                        // holds no other reference to it.
                        compositeDisposable.b(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }
}
