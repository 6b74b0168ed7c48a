/*
 * Submits user feedback: fetchFeedbackSave POSTs the caller's params to userAdvise/save on
 * AppConfig.baseUrl. The call is subscribed on the io scheduler and observed on the Android main
 * thread. ResponseTransformer.unwrapResult reduces the response to a DataBean, and the
 * HttpCallback gets either that DataBean or the Throwable. The subscription is registered with the
 * compositeDisposable that DisposableBase provides.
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
import com.dralerex.bodivis.android.module_mine.contract.MineSettingsContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AdviseRemote extends DisposableBase implements MineSettingsContract.Fetcher {

  @Override
  public void fetchFeedbackSave(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // Nothing is validated before sending; an empty params map is posted as is.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("userAdvise", "save", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Kept with the other requests this object has started.
            compositeDisposable.add(disposable);
          }

          @Override
          protected void onDataReceived(DataBean dataBean) {
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            // onFail is the only error path, and no retry is attempted here.
            callback.onFail(throwable);
          }
        });
  }
}
