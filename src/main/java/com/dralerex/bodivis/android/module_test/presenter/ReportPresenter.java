package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.HistoryContract;

import java.util.Map;

/**
 * Presenter for HistoryContract. Each showHistory method is bound to one fixed model load and one
 * fixed view callback, and the three names do not match by suffix. For example, showHistoryDay
 * calls loadHistoryFirst and reports through onHistoryYearLoaded. Before changing any one of the
 * three, check the other two.
 */
public class ReportPresenter extends BasePresenter<HistoryContract.View2>
        implements HistoryContract.Presenter {
    private HistoryContract.Model model;

    public ReportPresenter(HistoryContract.Model model) {
        this.model = model;
    }

    @Override
    public void showHistoryDay(Map<String, String> map, Context context) {
        // This calls loadHistoryFirst and reports through onHistoryYearLoaded.
        model.loadHistoryFirst(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryYearLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void clearView() {
        super.clearView();
        // The view is detached first, so the null checks below turn late responses into no-ops.
        model.release();
    }

    @Override
    public void showHistoryWeek(Map<String, String> map, Context context) {
        // This calls loadHistoryCompare and reports through onHistoryWeekLoaded.
        model.loadHistoryCompare(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryWeekLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showHistoryMonth(Map<String, String> map, Context context) {
        // This calls loadHistoryMonth and reports through onHistoryAllLoaded.
        model.loadHistoryMonth(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryAllLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showHistoryYear(Map<String, String> map, Context context) {
        // This is the only request here that drives the progress indicator. It is shown before the
        // call so it covers the whole wait.
        if (getView() != null)
            getView().showProgress();
        // This calls loadHistoryDay and reports through onHistoryDayLoaded.
        model.loadHistoryDay(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null) {
                    // The data is delivered before the indicator is dismissed.
                    getView().onHistoryDayLoaded(entity);
                    getView().dismissProgress();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    // The failure path dismisses the indicator as well, so it is closed on either
                    // outcome while a view is attached.
                    getView().onFail(e);
                    getView().dismissProgress();
                }
            }
        });
    }

    @Override
    public void showHistoryRange(Map<String, String> map, Context context) {
        // This calls loadHistoryRange and reports through onHistoryFirstLoaded.
        model.loadHistoryRange(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryFirstLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showHistoryAll(Map<String, String> map, Context context) {
        // This calls loadHistoryAll and reports through onHistoryLatestLoaded.
        model.loadHistoryAll(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryLatestLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showHistoryLatest(Map<String, String> map, Context context) {
        // This calls loadHistoryYear and reports through onHistoryCompareLoaded.
        model.loadHistoryYear(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryCompareLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showHistoryFirst(Map<String, String> map, Context context) {
        // This calls loadHistoryWeek and reports through onHistoryMonthLoaded.
        model.loadHistoryWeek(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryMonthLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showHistoryCompare(Map<String, String> map, Context context) {
        // This calls loadHistoryLatest and reports through onHistoryRangeLoaded.
        model.loadHistoryLatest(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onHistoryRangeLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
