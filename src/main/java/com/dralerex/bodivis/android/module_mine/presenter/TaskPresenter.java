/*
 * Sends five phone and token requests through one fetcher, each with its own anonymous callback
 * that passes a DataBean to a matching view method or a Throwable to onFail. Results are checked
 * against getView() at delivery time. clearView releases the fetcher after the base class has
 * cleared the view.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineOrderContract;

import java.util.Map;

/**
 * Requests are independent, so any ordering between them, such as sending an SMS code before
 * checking it, is left to the caller.
 */
public class TaskPresenter extends BasePresenter<MineOrderContract.Listener> implements MineOrderContract.Presenter {
    /**
     * Set once in the constructor; released in clearView.
     */
    private MineOrderContract.Fetcher contract;

    public TaskPresenter(MineOrderContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchMobilePhoneBind; success is reported as onMobilePhoneBound.
     */
    @Override
    public void submitMobilePhoneBind(Map<String, String> mListCustomCountersById, Context mActivity) {
        // The fetcher takes the context first and the map second, the reverse of this method's
        // parameters.
        contract.fetchMobilePhoneBind(mActivity, mListCustomCountersById, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // onFail is shared by all five requests and carries only the Throwable, so the
                // view cannot tell which request failed from this call alone.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onMobilePhoneBound(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchRequestToken; success is reported as onRequestTokenLoaded.
     */
    @Override
    public void submitRequestTokenQuery(Map<String, String> params, Context context) {
        // The params are forwarded unchanged; success goes to onRequestTokenLoaded.
        contract.fetchRequestToken(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onRequestTokenLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Runs the base class's clearView first, then releases the fetcher. Requests submitted after
     * this call still go to the released fetcher.
     */
    @Override
    public void clearView() {
        super.clearView();
        contract.release();
    }

    /**
     * Goes through fetchSmsCodeCheck; success is reported as onSmsCodeChecked.
     */
    @Override
    public void submitSmsCodeCheck(Map<String, String> params, Context context) {
        // Forwarded unchanged; the presenter does not validate the code.
        contract.fetchSmsCodeCheck(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onSmsCodeChecked(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchMobilePhoneCheck; success is reported as onMobilePhoneChecked.
     */
    @Override
    public void submitMobilePhoneCheck(Map<String, String> params, Context context) {
        // Forwarded unchanged, with the same swapped argument order as the other calls.
        contract.fetchMobilePhoneCheck(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onMobilePhoneChecked(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchSmsCodeSend; success is reported as onSmsCodeSent.
     */
    @Override
    public void submitSmsCodeSend(Map<String, String> params, Context context) {
        // Each call issues a new request, and nothing here limits how often it can be called.
        contract.fetchSmsCodeSend(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onSmsCodeSent(dataBean);
                }
            }
        });
    }
}
