/*
 * Declares the presenter, view and model for nine requests: splash activity, recommended
 * activities and articles, last evaluation, virtual user, evaluation unit, user members, following
 * a virtual account, and unread medals. Every presenter method takes params and a Context. Every
 * model method adds an HttpManager.HttpCallback<DataBean>, and every view callback receives a
 * DataBean.
 */
package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能: 历史相关接口
 *
 */

public class HistoryContract {

    /**
     * There are nine requests, each with a method in all three interfaces. For example,
     * showRecommendActivities pairs with loadRecommendActivities and onRecommendActivitiesLoaded.
     */
    public interface Presenter extends Marker {
        void showSplashActivity(Map<String, String> params, Context context);
        void showRecommendActivities(Map<String, String> params, Context context);
        void showRecommendArticles(Map<String, String> params, Context context);
        void showLastEvaluation(Map<String, String> params, Context context);
        void showVirtualUser(Map<String, String> params, Context context);
        void showEvaluateUnit(Map<String, String> params, Context context);
        void showUserMembers(Map<String, String> params, Context context);
        /**
         * This one breaks the show/load/onLoaded naming: it matches followVirtualAccount and
         * onVirtualAccountFollowed.
         */
        void showFollowVirtualAccount(Map<String, String> params, Context context);
        void showUnreadMedals(Map<String, String> params, Context context);
    }

    /**
     * Each request has its own callback, so a new request needs a matching method here, in
     * Presenter and in Model.
     */
    public interface View2 extends UserView {
        /**
         * The callbacks are listed in a different order from the presenter methods, so match them
         * by name, not by position.
         */
        void onLastEvaluationLoaded(DataBean data);
        void onRecommendActivitiesLoaded(DataBean data);
        void onVirtualAccountFollowed(DataBean data);
        void onSplashActivityLoaded(DataBean data);
        void onUnreadMedalsLoaded(DataBean data);
        void onRecommendArticlesLoaded(DataBean data);
        void onEvaluateUnitLoaded(DataBean data);
        void onVirtualUserLoaded(DataBean data);
        void onUserMembersLoaded(DataBean data);
    }

    /**
     * Every model method returns void, so the callback is the only way a result gets back.
     */
    public interface Model extends BaseModel {
        void loadLastEvaluation(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        /**
         * This is the one model method here whose name does not start with load.
         */
        void followVirtualAccount(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadRecommendArticles(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadUserMembers(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadVirtualUser(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadEvaluateUnit(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadUnreadMedals(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        /**
         * The splash request has the same shape as the other history calls: a Context, params and
         * an HttpCallback.
         */
        void loadSplashActivity(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadRecommendActivities(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
