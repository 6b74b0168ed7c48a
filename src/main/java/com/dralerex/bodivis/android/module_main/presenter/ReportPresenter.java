/*
 * Relays four HomeContract requests from the view to the model: loadRequestToken, sendSmsCode,
 * checkSmsCode and register. Each one passes the map and context through and uses a callback that
 * calls a matching show method on success or the shared onFail on error. The presenter keeps no
 * state between calls, so any order of steps, such as sending an SMS code before checking it, is
 * left to the view. clearView detaches the view and then releases the model.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.HomeContract;

import java.util.Map;

public class ReportPresenter extends BasePresenter<HomeContract.View2> implements HomeContract.Presenter {

    private HomeContract.Model model;

    public ReportPresenter(HomeContract.Model model) {
        this.model = model;
    }

    /**
     * Call this when the view goes away; later callbacks then find no view and return quietly.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    /**
     * The result reaches the view through showRequestToken; the presenter does not keep the
     * returned DataBean.
     */
    @Override
    public void loadRequestToken(Map<String, String> map, Context context) {
        model.queryRequestToken(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // All four requests share this failure path, so the Throwable is the only sign of
                // which step failed.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showRequestToken(result);
                }
            }
        });
    }

    /**
     * showSmsCodeSent is called once the model reports success; nothing here limits repeated
     * sends.
     */
    @Override
    public void sendSmsCode(Map<String, String> map, Context context) {
        model.sendSmsCode(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showSmsCodeSent(result);
                }
            }
        });
    }

    /**
     * The map is passed on unchanged; building it with the code to verify is up to the caller.
     */
    @Override
    public void checkSmsCode(Map<String, String> map, Context context) {
        model.checkSmsCode(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showSmsCodeChecked(result);
                }
            }
        });
    }

    /**
     * Success goes to showRegistered, failure to the shared onFail, as with the other three
     * requests.
     */
    @Override
    public void register(Map<String, String> map, Context context) {
        model.register(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showRegistered(result);
                }
            }
        });
    }
}
