/*
 * Fetches sport advice by posting the given params to the advise/getSprotAdvise endpoint, using
 * the same chain as the food advice load: subscribed on the IO scheduler, observed on the Android
 * main thread, unwrapped into a DataBean by ResponseTransformer, and delivered through RxSubscribe
 * to the HttpCallback. This method adds nothing to the params map, so any defaults must be set
 * before the call.
 */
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
import com.dralerex.bodivis.android.module_test.contract.WeightHistoryContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Although this implements WeightHistoryContract.Model, loadSportAdvice fetches sport advice
 * from advise/getSprotAdvise with the caller's params as given.
 */
public class SportAdviceModel extends DisposableBase implements WeightHistoryContract.Model {
    @Override
    public void loadSportAdvice(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .post("advise", "getSprotAdvise", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                //统一解析
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // The inherited compositeDisposable keeps this subscription so it can be
                        // disposed along with the others held there.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        // The DataBean is already unwrapped by the transformer, and it arrives
                        // after observeOn has switched to the main thread.
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }
}
