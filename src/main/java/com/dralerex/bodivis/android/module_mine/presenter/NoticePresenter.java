package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineGoalContract;

import java.util.Map;

/**
 * Presenter for remind calls. Each submit method sends one model request and forwards exactly one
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
    public void submitRemindDelete(Map<String, String> map , Context mContext) {
        model.fetchRemindDelete(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onRemindDeleted(bean);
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
    public void submitRemindStatusChange(Map<String, String> map, Context mContext) {
        model.fetchRemindStatusChange(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onRemindStatusChanged(bean);
                }
            }
            // All three remind calls share onFail, so the view cannot tell from the callback alone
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
    public void submitRemindListQuery(Map<String, String> map, Context mContext) {
        model.fetchRemindList(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onRemindListLoaded(bean);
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
     * Cancels pending remind requests once the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
