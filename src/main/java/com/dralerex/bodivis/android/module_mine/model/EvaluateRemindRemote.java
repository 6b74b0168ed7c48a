/*
 * Stores and changes an evaluation reminder on AppConfig.baseUrl: fetchRemindSave POSTs params to
 * evaluateRemind/save, and fetchRemindUpdate POSTs them to evaluateRemind/update. The caller
 * chooses which one to call. The two methods share no state beyond the compositeDisposable from
 * DisposableBase, where each subscription is added. In both, the request runs on the io scheduler,
 * the response is unwrapped to a DataBean, and the HttpCallback is invoked on the main thread.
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
import com.dralerex.bodivis.android.module_mine.contract.MineRecordContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EvaluateRemindRemote extends DisposableBase implements MineRecordContract.Fetcher {

  /**
   * Creates the reminder; the params map alone decides what is sent, since this method neither
   * reads nor adds keys.
   */
  @Override
  public void fetchRemindSave(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("evaluateRemind", "save", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Registered so that this save is held with this instance's other requests.
            compositeDisposable.add(disposable);
          }

          @Override
          protected void onDataReceived(DataBean dataBean) {
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable e) {
            // Failures reach the caller only through onFail, unchanged.
            callback.onFail(e);
          }
        });
  }

  @Override
  public void fetchRemindUpdate(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // This is the same flow as fetchRemindSave, but it posts to evaluateRemind/update instead of
    // save.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("evaluateRemind", "update", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Registered in the same container as fetchRemindSave uses, so both kinds of request
            // are held together.
            compositeDisposable.add(disposable);
          }

          @Override
          protected void onDataReceived(DataBean dataBean) {
            // Runs on the main thread with the unwrapped update response.
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable e) {
            callback.onFail(e);
          }
        });
  }
}
