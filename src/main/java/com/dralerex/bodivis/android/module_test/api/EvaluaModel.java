/*
 * Implements EvaluationContract.Model, loading and saving evaluation data for several device
 * variants through two separate HTTP stacks. Methods that take a Context use HttpManager2's RxJava
 * IService: params are either posted directly or first serialized to a JSON RequestBody with
 * fastjson. The call runs on the io scheduler, the result is unwrapped on the main thread, and the
 * subscription is held in the compositeDisposable from DisposableBase; all of these except
 * uploadLogFile also register it with HttpManager2 by key. Methods without a Context serialize
 * params with Gson into an ApiRequest, enqueue it on HttpFacade.orDefault, and forward the
 * code-and-message results of Callback2.
 */
package com.dralerex.bodivis.android.module_test.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.huiteng.netexpand.request.ApiRequest;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.base.GsonHolder;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.DialogHelper;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.contract.EvaluationContract;

import java.io.File;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EvaluaModel extends DisposableBase implements EvaluationContract.Model {

    /**
     * Serializes the whole params map to a JSON object, posts it as the body of postJson("evalua",
     * "getGuestEvaluaDataForB1"), and forwards the unwrapped DataBean or the received error to
     * callback. For example, params {"a":"1","b":"2"} becomes the body {"a":"1","b":"2"} sent as
     * application/json, and an empty map sends {}. The method returns before the request
     * completes.
     */
    @Override
    public void loadGuestEvaluationForB1(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // JSON.toJSON turns the map into a fastjson JSONObject whose toString gives the JSON text;
        // every value stays a JSON string because the map is Map<String, String>.
        String json = JSON.toJSON(params).toString();
        // The media type given here becomes the Content-Type that okhttp sends with this body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .postJson("evalua", "getGuestEvaluaDataForB1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // The compositeDisposable from DisposableBase holds every Rx request of
                        // this model, so disposing it cancels this one too.
                        compositeDisposable.add(disposable);
                        // The same Disposable is also registered with HttpManager2 under a key
                        // made of AppContextHolder.get() in string form followed by toString().
                        // Inside this anonymous class the unqualified toString() belongs to the
                        // RxSubscribe instance, not to the model, so the key names this
                        // subscriber. Either holder can then cancel the request.
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        // RxJava 2 does not allow null items in a stream, so the DataBean passed
                        // on here is never null.
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // The Throwable is handed over as received, so the caller sees the
                        // original exception type rather than a code and message.
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Same flow as loadGuestEvaluationForB1, posting to getGuestEvaluaDataForN1. Keep the two in step
     * when changing either.
     */
    @Override
    public void loadGuestEvaluationForN1(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        String json = JSON.toJSON(params).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .postJson("evalua", "getGuestEvaluaDataForN1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Posts params as they are through post("statistics", "saveBlueRecord") rather than as a
     * fastjson body, and under the statistics group instead of evalua. It is the only method here
     * that builds RxSubscribe with a second argument, false. Otherwise its threading, its two
     * registrations and its relaying of the result match loadGuestEvaluationForB1.
     */
    @Override
    public void saveBlueRecord(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("statistics", "saveBlueRecord", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        // Keyed the same way as the evalua requests, so it can be cancelled
                        // through HttpManager2 together with them.
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Same flow as loadGuestEvaluationForB1, posting to saveEvaluaDataForN1.
     */
    @Override
    public void saveEvaluationForN1(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Body is built from params exactly as in loadGuestEvaluationForB1; only the postJson
        // endpoint name differs.
        String json = JSON.toJSON(params).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .postJson("evalua", "saveEvaluaDataForN1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Uploads the file at params.get("path") as a multipart part named "files" and relays the
     * unwrapped result to callback. Only the "path" entry of params is read, so other entries are
     * not sent. If the file does not exist, the method returns before showing a dialog or calling
     * either callback, and the caller gets no response at all.
     */
    @Override
    public void uploadLogFile(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // A map without a "path" key yields null here, and new File(null) throws
        // NullPointerException before the existence check is reached.
        File file = new File(params.get("path"));
        if (!file.exists()) {
            return;
        }
        // Shown only after the file check passes, so a missing file shows nothing.
        DialogHelper.with(context).show();
        // The raw file body is typed multipart/form-data and is passed both inside the part and as
        // the first argument of upLoadFile.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        LogUtils2.log("file.getName() =" + file.getName());
        int userId = UserManager.getInstance().getUserId(context);
        // getPrimaryId returns a boxed Long that may be null, which the check below tests before
        // comparing. For example, with primary id 42 and a file named app.log the filename sent is
        // 42_app.log. With a null or non-positive primary id and user id 7 it is 7_app.log.
        Long primaryId = UserManager.getInstance().getPrimaryId();
        // The uploaded name is prefixed with the primary id when one is set, else with the user id
        String key = (primaryId != null && primaryId > 0) ? primaryId + "_" + file.getName() : userId + "_" + file.getName();
        // The form field is "files" and the filename is key, so the server receives the prefixed
        // name rather than the local file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", key, body);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .upLoadFile(body, part, "5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Unlike the other Context-based methods here, this subscription is not
                        // registered with HttpManager2, so only compositeDisposable can cancel it.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Same flow as loadGuestEvaluationForB1, posting to saveEvaluaDataForB1.
     */
    @Override
    public void saveEvaluationForB1(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        String json = JSON.toJSON(params).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .postJson("evalua", "saveEvaluaDataForB1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        // Registered under a key built the same way as in
                        // loadGuestEvaluationForB1.
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Serializes params with the Gson instance from GsonHolder and passes that text to
     * ApiRequest.json for the path evalua/saveEvaluaDataForM2So. It then enqueues the request on
     * the HttpFacade returned by orDefault and relays onSuccess and onFail(code, msg) to the
     * caller's Callback2 unchanged. No Context is used and nothing is added to
     * compositeDisposable, so these requests cannot be cancelled through this model.
     */
    @Override
    public void saveEvaluationForM2So(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Failures arrive as an integer code and a message rather than a Throwable, so callers of
        // the Callback2 methods handle a different error shape than callers of the HttpCallback
        // methods.
        HttpFacade.orDefault(
                new ApiRequest("evalua/saveEvaluaDataForM2So").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/saveEvaluaDataForNewM1.
     */
    @Override
    public void saveEvaluationForNewM1(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // The request path is the only part that differs from saveEvaluationForM2So; the body is
        // the Gson JSON of params.
        HttpFacade.orDefault(
                new ApiRequest("evalua/saveEvaluaDataForNewM1").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/saveEvaluaDataForM1Pro.
     */
    @Override
    public void saveEvaluationForM1Pro(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        HttpFacade.orDefault(
                new ApiRequest("evalua/saveEvaluaDataForM1Pro").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/getGuestEvaluaDataForM2.
     */
    @Override
    public void loadGuestEvaluationForM2(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Loading and saving share the same Callback2 shape, so a load returns its data through
        // onSuccess exactly as a save does.
        HttpFacade.orDefault(
                new ApiRequest("evalua/getGuestEvaluaDataForM2").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/saveEvaluaDataForM1ProSo.
     */
    @Override
    public void saveEvaluationForM1ProSo(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Built on HttpFacade rather than HttpManager2, so no Context is needed and no loading UI
        // is started here.
        HttpFacade.orDefault(
                new ApiRequest("evalua/saveEvaluaDataForM1ProSo").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same flow as loadGuestEvaluationForB1, posting to saveEvaluaDataForM1.
     */
    @Override
    public void saveEvaluationForM1(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Takes the fastjson route like the B1 and N1 methods, whereas its So and Pro variants use
        // HttpFacade; the caller must use the matching callback type.
        String json = JSON.toJSON(params).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .postJson("evalua", "saveEvaluaDataForM1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        // Uses the same key scheme as the other Rx requests in this model, so
                        // HttpManager2 can cancel it along with them.
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Same flow as loadGuestEvaluationForB1, posting to getGuestEvaluaDataForM1.
     */
    @Override
    public void loadGuestEvaluationForM1(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Reads through postJson with a JSON body, like loadGuestEvaluationForB1, not through a
        // form post.
        String json = JSON.toJSON(params).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .postJson("evalua", "getGuestEvaluaDataForM1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                        HttpManager2.getInstance().addRequest(AppContextHolder.get() + toString(), disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/saveEvaluaDataForM1So.
     */
    @Override
    public void saveEvaluationForM1So(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // The path string is passed exactly as written, so the caller gets no extra check for a
        // mistyped endpoint.
        HttpFacade.orDefault(
                new ApiRequest("evalua/saveEvaluaDataForM1So").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/saveEvaluaDataForM2.
     */
    @Override
    public void saveEvaluationForM2(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // As with every HttpFacade relay here, params may be empty; Gson then sends {}.
        HttpFacade.orDefault(
                new ApiRequest("evalua/saveEvaluaDataForM2").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/getGuestEvaluaDataForNewM1.
     */
    @Override
    public void loadGuestEvaluationForNewM1(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Loads data through HttpFacade, so nothing here can cancel it after enqueue.
        HttpFacade.orDefault(
                new ApiRequest("evalua/getGuestEvaluaDataForNewM1").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/getGuestEvaluaDataForM1Pro.
     */
    @Override
    public void loadGuestEvaluationForM1Pro(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Results are not changed on the way back; the caller receives the DataBean or the code
        // and message just as HttpFacade produced them.
        HttpFacade.orDefault(
                new ApiRequest("evalua/getGuestEvaluaDataForM1Pro").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/getGuestEvaluaDataForM1ProSo.
     */
    @Override
    public void loadGuestEvaluationForM1ProSo(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Nothing from this request is stored on the model, so concurrent calls do not interfere
        // with each other here.
        HttpFacade.orDefault(
                new ApiRequest("evalua/getGuestEvaluaDataForM1ProSo").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/getGuestEvaluaDataForM2So.
     */
    @Override
    public void loadGuestEvaluationForM2So(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // The caller's callback is captured only by the anonymous relay, and this model keeps no
        // reference to it after the request completes.
        HttpFacade.orDefault(
                new ApiRequest("evalua/getGuestEvaluaDataForM2So").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Same relay as saveEvaluationForM2So, for evalua/getGuestEvaluaDataForM1So.
     */
    @Override
    public void loadGuestEvaluationForM1So(Map<String, String> params, final ResultCallbacks.Callback2<DataBean> callback) {
        // Like every HttpFacade method in this class, this one neither reads nor writes
        // compositeDisposable.
        HttpFacade.orDefault(
                new ApiRequest("evalua/getGuestEvaluaDataForM1So").json(GsonHolder.getGson().toJson(params))
        ).enqueue(new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }
}
