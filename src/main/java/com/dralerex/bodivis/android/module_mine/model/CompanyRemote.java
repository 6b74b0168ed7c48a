/*
 * Binds a company to a user through a POST to company/bindCompanyToUser on AppConfig.baseUrl,
 * carrying the caller's params. The request runs on the io scheduler and its result is observed on
 * the Android main thread. ResponseTransformer.unwrapResult turns the response into a DataBean for
 * HttpCallback.onSuccess, and errors go to onFail. The Disposable is kept in the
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
import com.dralerex.bodivis.android.module_mine.contract.MineProfileContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CompanyRemote extends DisposableBase implements MineProfileContract.Fetcher {

  @Override
  public void fetchCompanyBind(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // Each call sends its own POST, and nothing here tracks earlier binds, so calling twice sends
    // two identical requests.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("company", "bindCompanyToUser", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Registering here lets DisposableBase hold this request together with any others from
            // the same instance.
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
