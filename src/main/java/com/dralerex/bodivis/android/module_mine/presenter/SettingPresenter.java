package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineSettingsContract;

import java.util.Map;

/**
 * Forwards the feedback save request to the fetcher and releases the fetcher when the view is cleared.
 */
public class SettingPresenter extends BasePresenter<MineSettingsContract.Listener> implements MineSettingsContract.Presenter {
    private MineSettingsContract.Fetcher contract;

    public SettingPresenter(MineSettingsContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchFeedbackSave; success is reported as onFeedbackSaved. It is dropped if no view
     * is attached.
     */
    @Override
    public void submitFeedbackSave(Map<String, String> mListCustomCountersById, Context mActivity) {
        contract.fetchFeedbackSave(mActivity, mListCustomCountersById, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFeedbackSaved(dataBean);
                }
            }
        });
    }

    /**
     * Clears the view through the base class before releasing the fetcher.
     */
    @Override
    public void clearView() {
        super.clearView();
        contract.release();
    }
}
