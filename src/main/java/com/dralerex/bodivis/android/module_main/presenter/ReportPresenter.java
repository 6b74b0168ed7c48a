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

    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadList(Map<String, String> map, Context context) {
        model.queryList(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showList(result);
                }
            }
        });
    }

    @Override
    public void loadDetail(Map<String, String> map, Context context) {
        model.queryCount(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showDetail(result);
                }
            }
        });
    }

    @Override
    public void loadCount(Map<String, String> map, Context context) {
        model.queryDetail(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showCount(result);
                }
            }
        });
    }

    @Override
    public void loadExtra(Map<String, String> map, Context context) {
        model.queryExtra(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showTitle(result);
                }
            }
        });
    }
}
