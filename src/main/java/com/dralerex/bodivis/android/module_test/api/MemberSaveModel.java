/*
 * Saves a member record through the userMember/bodivisSave endpoint, first uploading a head image
 * when params names an existing local file. saveMember reads the headImg entry: if it is empty or
 * its file is missing, the key is removed and the map is posted directly; otherwise the file goes
 * up through upLoadImgs, the first returned URL replaces headImg, and the save is posted from the
 * upload's success handler, so the two requests always run in that order. Every request is
 * subscribed on the IO scheduler, observed on the main thread, unwrapped into a DataBean, and adds
 * its Disposable to the inherited compositeDisposable.
 */
package com.dralerex.bodivis.android.module_test.api;

import android.content.Context;
import android.text.TextUtils;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_test.contract.BodyInfoContract;

import java.io.File;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MemberSaveModel extends DisposableBase implements BodyInfoContract.Model {
    @Override
    public void saveMember(final Context context, final Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so both take
        // the no-image path.
        final String headImg = params.get("headImg");
        if (TextUtils.isEmpty(headImg)) {
            // Dropping the empty key keeps headImg out of the posted form; since params is the
            // caller's own map, the caller also sees it removed afterwards.
            params.remove("headImg");
            // Direct save with no upload; like every save request here it passes false as the
            // second RxSubscribe argument, while the upload uses the one-argument form.
            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                    .post("userMember", "bodivisSave", params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    //统一解析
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
                        protected void onErrorReceived(Throwable e) {
                            callback.onFail(e);
                        }
                    });

        } else {
            // headImg is taken as a local file path here; a value such as a remote URL fails
            // exists() and ends up in the branch that drops the key.
            File file = new File(headImg);
            if (file.exists()) {
                //创建 RequestBody，用于封装 构建RequestBody
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                // Uploads the image on its own, with "0" as the second upLoadImgs argument; none
                // of the member fields are sent until this succeeds.
                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                        .upLoadImgs(requestFile, String.valueOf(0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        //统一解析
                        .compose(ResponseTransformer.<DataBean>unwrapResult())
                        .subscribe(new RxSubscribe<DataBean>(context) {
                            @Override
                            protected void onSubscribed(Disposable disposable) {
                                compositeDisposable.add(disposable);
                            }

                            @Override
                            protected void onDataReceived(DataBean data) {
                                // Only the first URL in the upload result is used, cast to String.
                                String imgUrl = (String) data.getImgUrl().get(0);
                                LogUtils2.log(getClass().getName() + "  imgUrl" + imgUrl);
                                // Overwrites the local path with the uploaded URL, so the save
                                // carries the server address; the caller's map holds the URL after
                                // this too.
                                params.put("headImg", imgUrl);
                                // The save is started inside the upload's success handler so it
                                // runs only once imgUrl is known; its Disposable joins the same
                                // compositeDisposable.
                                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                                        .post("userMember", "bodivisSave", params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        //统一解析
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
                                            protected void onErrorReceived(Throwable e) {
                                                callback.onFail(e);
                                            }
                                        });


                            }

                            @Override
                            protected void onErrorReceived(Throwable e) {
                                // An upload failure is reported through onFail and no save request
                                // is made, so the member is not saved in this case.
                                callback.onFail(e);
                            }
                        });

            } else {
                // A non-empty headImg whose file is missing is dropped, and the member is saved as
                // if no image had been given instead of failing.
                params.remove("headImg");

                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                        .post("userMember", "bodivisSave", params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        //统一解析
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
                            protected void onErrorReceived(Throwable e) {
                                callback.onFail(e);
                            }
                        });
            }
        }


    }
}
