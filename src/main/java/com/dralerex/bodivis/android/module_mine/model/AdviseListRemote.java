/*
 * Two feedback requests against AppConfig.baseUrl: a POST to userAdvise/delete and a GET to
 * userAdvise/getPage, each carrying the caller's params. Both use the same chain: the call runs on
 * the io scheduler, ResponseTransformer unwraps the response to a DataBean, and the result or
 * error goes to the HttpCallback on the main thread. Neither method returns anything, so callers
 * learn the outcome only through the callback. Each subscription is added to the inherited
 * compositeDisposable.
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
import com.dralerex.bodivis.android.module_mine.contract.MineAddressContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AdviseListRemote extends DisposableBase implements MineAddressContract.Fetcher {

  /**
   * Deletion goes out as a POST, unlike the page read in fetchFeedbackPage, which uses GET; the
   * params map is passed straight through.
   */
  @Override
  public void fetchFeedbackDelete(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {

    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("userAdvise", "delete", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Added so that the in-flight delete is held in DisposableBase's container with this
            // object's other requests.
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

  /**
   * Any paging keys must already be in params, since nothing here adds or checks them.
   */
  @Override
  public void fetchFeedbackPage(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {

    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("userAdvise", "getPage", params)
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
            // Delivered on the main thread, already unwrapped.
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            callback.onFail(throwable);
          }
        });
  }
}
