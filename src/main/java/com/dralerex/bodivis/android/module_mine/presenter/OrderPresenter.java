package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineReportContract;

import java.util.Map;

/**
 * Presenter for report calls. Six submit methods share one failure path, onFail, so the view
 * cannot tell from the callback alone which request failed.
 */
public class OrderPresenter extends BasePresenter<MineReportContract.Listener> implements MineReportContract.Presenter {

    private MineReportContract.Fetcher model;

    public OrderPresenter(MineReportContract.Fetcher model) {
        this.model = model;
    }

    /**
     * No progress UI is driven here, and the map is forwarded unchanged. Any loading indicator and
     * all request keys are the caller's responsibility.
     */
    @Override
    public void submitReportRefresh(Map<String, String> map, Context mContext) {
        model.fetchReportDaily(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onReportWeeklyLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }


    @Override
    public void submitReportFilter(Map<String, String> map, Context mContext) {
        model.fetchReportYearly(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onReportYearlyLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void submitReportShare(Map<String, String> map, Context mContext) {
        model.fetchReportWeekly(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onReportDailyLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void submitReportPrint(Map<String, String> map, Context mContext) {
        model.fetchReportMonthly(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onReportMonthlyLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void submitReportSchedule(Map<String, String> map, Context mContext) {
        model.fetchReportSummary(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onReportSummaryLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    /**
     * Each submit method is independent, and nothing here orders them. If several are fired
     * together, their callbacks may arrive in any order.
     */
    @Override
    public void submitReportExport(Map<String, String> map, Context mContext) {
        model.fetchReportCustom(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onReportCustomLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    /**
     * Cancels all outstanding report requests after the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }
}
