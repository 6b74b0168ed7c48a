package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineGoalContract;

import java.util.Map;

/**
 * Presenter for goal calls. Each submit method sends one model request and forwards exactly one
 * outcome, a loaded bean or a Throwable, to the Listener.
 */
public class NoticePresenter extends BasePresenter<MineGoalContract.Listener> implements MineGoalContract.Presenter {

    private MineGoalContract.Fetcher model;
    public NoticePresenter(MineGoalContract.Fetcher model) {
        this.model = model;
    }

    /**
     * No progress indicator is shown. The map is passed through unchanged, so the caller supplies
     * every request key.
     */
    @Override
    public void submitGoalUpdate(Map<String, String> map , Context mContext) {
        model.fetchGoals(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onGoalsLoaded(bean);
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
    public void submitGoalCreate(Map<String, String> map, Context mContext) {
        model.fetchGoalHistory(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onGoalHistoryLoaded(bean);
                }
            }
            // All three goal calls share onFail, so the view cannot tell from the callback alone
            // which request failed.
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void submitGoalDelete(Map<String, String> map, Context mContext) {
        model.fetchGoalProgress(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onGoalProgressLoaded(bean);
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
     * Cancels pending goal requests once the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
