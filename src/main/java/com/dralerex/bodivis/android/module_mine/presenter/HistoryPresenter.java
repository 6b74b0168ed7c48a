package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineRankContract;

import java.util.Map;

/**
 * Presenter with a single operate list request. The result goes to onOperateListLoaded, or the Throwable goes to
 * onFail, and only while a view is attached.
 */
public class HistoryPresenter extends BasePresenter<MineRankContract.Listener> implements MineRankContract.Presenter {

    private MineRankContract.Fetcher model;

    public HistoryPresenter(MineRankContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitOperateListQuery(Map<String, String> map , Context mContext) {
        model.fetchOperateList(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onOperateListLoaded(bean);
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
     * Cancels the pending operate list request after the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
