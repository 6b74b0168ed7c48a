/*
 * Serves a HistoryContract view with nine model requests, covering splash and recommendation
 * content, the last evaluation, the virtual user, units, members, following a virtual account and
 * unread medals. Every request hands the caller's map and context to the model and returns its
 * reply through getView(), skipping delivery when no view is attached. All nine failures land on
 * one onFail. Only the last evaluation request drives the progress indicator, and clearView runs
 * the base cleanup before releasing the shared model.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.HistoryContract;

import java.util.Map;

/**
 * Presenter for HistoryContract. Each show method is bound to one fixed model load and one fixed
 * view callback. For example, showSplashActivity calls loadSplashActivity and reports through
 * onSplashActivityLoaded. Before changing any one of the three, check the other two.
 */
public class ReportPresenter extends BasePresenter<HistoryContract.View2>
        implements HistoryContract.Presenter {
    /**
     * One model serves all nine requests, so the release in clearView affects every one of them,
     * and the field keeps pointing at the model afterward.
     */
    private HistoryContract.Model model;

    public ReportPresenter(HistoryContract.Model model) {
        this.model = model;
    }

    /**
     * Like every request here except showLastEvaluation, this one leaves the progress indicator
     * alone.
     */
    @Override
    public void showSplashActivity(Map<String, String> map, Context context) {
        // This calls loadSplashActivity and reports through onSplashActivityLoaded.
        model.loadSplashActivity(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // The view hears of a splash reply only through onSplashActivityLoaded or onFail,
                // with no progress handling around it.
                if (getView() != null)
                    getView().onSplashActivityLoaded(entity);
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
        // Release follows the base cleanup and is reached on each clearView call.
        model.release();
    }

    @Override
    public void showRecommendActivities(Map<String, String> map, Context context) {
        // This calls loadRecommendActivities and reports through onRecommendActivitiesLoaded.
        model.loadRecommendActivities(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onRecommendActivitiesLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showRecommendArticles(Map<String, String> map, Context context) {
        // This calls loadRecommendArticles and reports through onRecommendArticlesLoaded.
        model.loadRecommendArticles(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onRecommendArticlesLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showLastEvaluation(Map<String, String> map, Context context) {
        // Progress is shown before the request starts, and only if a view is attached at that
        // moment.
        if (getView() != null)
            getView().showProgress();
        // This calls loadLastEvaluation and reports through onLastEvaluationLoaded.
        model.loadLastEvaluation(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // The braces keep both view calls under one null check, so onLastEvaluationLoaded
                // and dismissProgress run together or not at all.
                if (getView() != null) {
                    // The loaded data reaches the view before the indicator is dismissed, so the
                    // view handles the result while progress is still showing.
                    getView().onLastEvaluationLoaded(entity);
                    getView().dismissProgress();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Both outcomes dismiss progress only through a view that is present when the
                // reply lands. If the view is null then, this presenter makes no dismissProgress
                // call for the indicator shown earlier. If the view was absent at the start but
                // present at the reply, dismissProgress runs with no showProgress before it.
                if (getView() != null) {
                    getView().onFail(e);
                    getView().dismissProgress();
                }
            }
        });
    }

    @Override
    public void showVirtualUser(Map<String, String> map, Context context) {
        // This calls loadVirtualUser and reports through onVirtualUserLoaded.
        model.loadVirtualUser(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onVirtualUserLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showEvaluateUnit(Map<String, String> map, Context context) {
        // This calls loadEvaluateUnit and reports through onEvaluateUnitLoaded.
        model.loadEvaluateUnit(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onEvaluateUnitLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showUserMembers(Map<String, String> map, Context context) {
        // This calls loadUserMembers and reports through onUserMembersLoaded.
        model.loadUserMembers(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // With no view attached the member list is discarded, and no later call resends
                // it.
                if (getView() != null)
                    getView().onUserMembersLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    /**
     * The map passed in is handed on as is, because this presenter adds no keys for any of its
     * requests; the caller must supply every parameter the model needs.
     */
    @Override
    public void showFollowVirtualAccount(Map<String, String> map, Context context) {
        // This calls followVirtualAccount and reports through onVirtualAccountFollowed.
        model.followVirtualAccount(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onVirtualAccountFollowed(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void showUnreadMedals(Map<String, String> map, Context context) {
        // This calls loadUnreadMedals and reports through onUnreadMedalsLoaded.
        model.loadUnreadMedals(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onUnreadMedalsLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
