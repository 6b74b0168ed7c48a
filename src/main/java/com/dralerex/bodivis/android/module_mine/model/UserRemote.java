/*
 * Phone-number and SMS-code requests for the user account, plus a request-token fetch, all sent to
 * AppConfig.baseUrl. Two are POSTs (user/checkMobilePhone and user/bindMobilePhone) and three are
 * GETs (token/getRequestToken, user/checkSmsCode and user/sdmbEil). Each passes the caller's
 * params unchanged, subscribes on the io scheduler, unwraps the response to a DataBean through
 * ResponseTransformer and calls the HttpCallback on the main thread. None of the methods calls
 * another or keeps a result, so any order such as sending a code, checking it and then binding is
 * for the caller to enforce. Every subscription goes into the inherited compositeDisposable.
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
import com.dralerex.bodivis.android.module_mine.contract.MineOrderContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserRemote extends DisposableBase implements MineOrderContract.Fetcher {

  @Override
  public void fetchMobilePhoneCheck(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // This only checks the number; nothing is stored here, and the answer is whatever the server
    // puts in the DataBean.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("user", "checkMobilePhone", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .compose(ResponseTransformer.<DataBean>unwrapResult())
        .subscribe(new RxSubscribe<DataBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Registered so that this check is held alongside this object's other requests.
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
  public void fetchMobilePhoneBind(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // The bind POST carries only the caller's params; no token or code from the other methods is
    // added to it here.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .post("user", "bindMobilePhone", params)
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
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            // A failed bind is reported only through onFail, and nothing is rolled back or retried
            // here.
            callback.onFail(throwable);
          }
        });
  }

  @Override
  public void fetchRequestToken(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // This uses the token path rather than user, and the returned DataBean is not kept, so each
    // caller fetches its own token.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("token", "getRequestToken", params)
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
            // Called on the main thread with the unwrapped token response.
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            callback.onFail(throwable);
          }
        });
  }

  @Override
  public void fetchSmsCodeCheck(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // GET to user/checkSmsCode; the values to check must be in params, since none are added here.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("user", "checkSmsCode", params)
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
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            callback.onFail(throwable);
          }
        });
  }

  @Override
  public void fetchSmsCodeSend(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // The path segment sdmbEil is sent exactly as written; otherwise this is the same GET chain as
    // fetchSmsCodeCheck.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("user", "sdmbEil", params)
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
            // Receives the DataBean on the main thread; nothing here limits how often this GET is
            // sent.
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            callback.onFail(throwable);
          }
        });
  }
}
