/*
 * Asks the server whether a feedback entry exists, through a GET to userAdvise/exists on
 * AppConfig.baseUrl with the caller's params. The request is subscribed on the io scheduler and
 * observed on the Android main thread. ResponseTransformer.unwrapResult reduces the response to a
 * DataBean before the HttpCallback sees it. Each subscription's Disposable is added to the
 * compositeDisposable inherited from DisposableBase.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager.HttpCallback;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_mine.contract.MineHistoryContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AdviseExistsRemote extends DisposableBase implements MineHistoryContract.Fetcher {

  @Override
  public void fetchFeedbackExists(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {

    // A new IService is requested from HttpManager2 on every call, bound to AppConfig.baseUrl, and
    // is not kept in a field.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("userAdvise", "exists", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            compositeDisposable.add(disposable);
          }

          @Override
          protected void onDataReceived(DataBean dataBean) {
            // This runs on the main thread because of observeOn, so the callback may update views
            // directly.
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            // The Throwable that RxSubscribe hands to this hook is passed to onFail unchanged.
            callback.onFail(throwable);
          }
        });
  }
}
