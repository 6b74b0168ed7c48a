/*
 * Serves HistoryContract.Model by issuing HTTP GETs to several module/method endpoints and by
 * keeping one virtual account cached in the local database. Each request method follows one
 * pattern: build IService from HttpManager2, subscribe on an io thread, observe on the Android
 * main thread, unwrap into a DataBean, and forward success or failure to the caller's HttpCallback
 * while the Disposable joins the inherited compositeDisposable. loadVirtualUser adds a local step
 * first: it reads the virtual-account table with RxJava 1 on an io thread and only calls
 * user/getVirtualUser when that table is empty, then stores the first returned account through
 * saveVirtualAccount.
 */
package com.dralerex.bodivis.android.module_test.api;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.VirtualListBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.contract.HistoryContract;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Model behind HistoryContract. Most methods are a single GET against AppConfig.baseUrl, with the
 * result delivered on the main thread. followVirtualAccount uses communityUrl instead. followVirtualAccount,
 * loadRecommendActivities and loadRecommendArticles hold successful responses for three seconds.
 */
public class CommunityRemoteSource extends DisposableBase implements HistoryContract.Model {
    @Override
    public void loadLastEvaluation(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Returns at once; the DataBean reaches callback.onSuccess later on the main thread.
        // RxSubscribe gets a false second argument here, as in most methods of this class;
        // loadUserMembers is the one that uses the single-argument constructor.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("evalua","getLastMore", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Keeping the Disposable lets this request be cancelled together with
                        // everything else the container holds.
                        compositeDisposable.add(disposable);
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

    @Override
    public void followVirtualAccount(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Built against AppConfig.communityUrl, so a change to baseUrl does not move this request.
        // The delay operator uses RxJava's computation scheduler by default, so a reply is held
        // 3000 ms on that thread before being handed to the main thread; for example a reply at
        // 400 ms reaches callback.onSuccess at about 3400 ms.
        HttpManager2.getInstance().createService(IService.class, AppConfig.communityUrl, context).get("dynamic","followVirtualAccount", params)
                .delay(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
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

    @Override
    public void loadUserMembers(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Uses the single-argument RxSubscribe constructor, unlike the other request methods here;
        // otherwise it is the same io-to-main chain ending in callback.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("userMember", "getByUserId", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Registered so the member lookup can be cancelled along with the other
                        // pending requests.
                        compositeDisposable.add(disposable);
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

    /**
     * Two stages in two RxJava versions: an RxJava 1 Observable checks the local table, and its
     * observer starts an RxJava 2 network request only when needed. The method returns before
     * either stage runs. If the table already has rows, no request is made and neither
     * callback.onSuccess nor callback.onFail is called, so a caller waiting on the callback gets
     * nothing in that case.
     */
    @Override
    public void loadVirtualUser(final Context context, final Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // 本地没有虚拟账号时才向服务器请求并保存
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final rx.Subscriber<? super Boolean> subscriber) {
                subscriber.onStart();
                // Reads every stored VirtualListBean through the greenDAO DAO; this runs on the
                // RxJava 1 io scheduler chosen by subscribeOn below, off the main thread.
                List<VirtualListBean> virtualAccounts = AppConfig.getInstance().getDatabase().getVirtualListBeanDao().loadAll();
                // Emits false, meaning no request, when at least one row exists, and true when the
                // list is null or empty; for example one stored account gives false and zero gives
                // true.
                if(virtualAccounts!= null && !virtualAccounts.isEmpty()){
                    subscriber.onNext(false);
                }else{
                    subscriber.onNext(true);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean needInsert) {
                        LogUtils2.debug("插入虚拟账号" + needInsert);
                        // Only the true branch does anything; a false value ends the flow here
                        // without touching callback.
                        if (needInsert) {
                            // The params given to loadVirtualUser are forwarded unchanged to
                            // user/getVirtualUser.
                            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("user","getVirtualUser", params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .compose(ResponseTransformer.<DataBean>unwrapResult())
                                    .subscribe(new RxSubscribe<DataBean>(context, false) {
                                        @Override
                                        protected void onSubscribed(Disposable disposable) {
                                            // Only this RxJava 2 Disposable joins
                                            // compositeDisposable; the RxJava 1 Subscription
                                            // returned by the outer subscribe is not kept.
                                            compositeDisposable.add(disposable);
                                        }

                                        @Override
                                        protected void onDataReceived(DataBean data) {
                                            // getVirtualList may return null or an empty list;
                                            // both skip saving and still report success.
                                            List<VirtualListBean> virtualAccounts = data.getVirtualList();
                                            if (virtualAccounts == null || virtualAccounts.isEmpty()) {
                                                LogUtils2.debug("查询虚拟账号空");
                                            } else {
                                                // Only the first account is stored;
                                                // saveVirtualAccount clears the table first, so
                                                // after the write at most this one row remains. The
                                                // save runs asynchronously, so callback.onSuccess
                                                // below can fire before the row is in the database.
                                                saveVirtualAccount(virtualAccounts.get(0));
                                            }
                                            // Called whether or not an account was found, so
                                            // success here means the request succeeded, not that
                                            // an account was saved.
                                            callback.onSuccess(data);
                                        }

                                        @Override
                                        protected void onErrorReceived(Throwable throwable) {
                                            // A failed request reaches the caller here and the
                                            // table is left unchanged.
                                            callback.onFail(throwable);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void loadEvaluateUnit(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Same io-to-main chain as loadLastEvaluation, aimed at evaluateUnit/get with the caller's
        // params unchanged.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("evaluateUnit","get", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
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

    @Override
    public void loadUnreadMedals(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Returns immediately; the result of medal/getUnReadList arrives on the main thread
        // through callback.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("medal","getUnReadList", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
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

    @Override
    public void loadSplashActivity(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Same chain again, for activity/getSplashActivity; with no delay, the response is passed
        // on as soon as it is unwrapped.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("activity","getSplashActivity", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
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

    /**
     * GET activity/getRecommend. Successes get the same three-second hold as followVirtualAccount, and
     * errors are passed on without it.
     */
    @Override
    public void loadRecommendActivities(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Example: a reply after 1 s reaches callback.onSuccess around 4 s after the call, while a
        // failure at 1 s reaches callback.onFail at about 1 s.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("activity","getRecommend", params)
                .delay(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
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

    /**
     * Replaces the cached virtual account: on an RxJava 1 io thread it deletes every row of the
     * VirtualListBean table and then inserts the given bean, so the table ends with at most that
     * one row. Returns at once; the outcome is only written to the debug log, never returned or
     * passed to a callback. A null argument leaves the table untouched.
     */
    public void saveVirtualAccount(final VirtualListBean virtualAccount) {
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final rx.Subscriber<? super Boolean> subscriber) {
                subscriber.onStart();
                // The null check guards the DAO calls; with null the observer just logs false.
                if(virtualAccount != null) {
                    org.greenrobot.greendao.AbstractDao dao = AppConfig.getInstance().getDatabase().getVirtualListBeanDao();
                    // deleteAll runs before the insert, so between the two calls the table is
                    // briefly empty; a concurrent read such as loadVirtualUser's check at that
                    // moment could see no rows and request a new account.
                    dao.deleteAll();
                    // insertOrReplace returns the row id; the code treats -1 as the failure value
                    // and any other id as success.
                    long insert = dao.insertOrReplace(virtualAccount);
                    if (insert != -1) {
                        //插入成功
                        subscriber.onNext(true);
                    } else {
                        //插入失败
                        subscriber.onNext(false);
                    }
                    subscriber.onCompleted();
                }else{
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean needInsert) {
                        // needInsert here carries the insert result, true for a row written and
                        // false for null input or a -1 id; it is only logged.
                        LogUtils2.debug("插入虚拟账号" + needInsert);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void loadRecommendArticles(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Same three-second hold as loadRecommendActivities but for article/getRecommend; each
        // call delays on its own, so calling both methods together yields two callbacks, each
        // roughly 3 s after its own reply.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("article","getRecommend", params)
                .delay(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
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
