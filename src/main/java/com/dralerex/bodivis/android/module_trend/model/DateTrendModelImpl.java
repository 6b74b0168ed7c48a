/*
 * Fetches trend data for one date from evalua/getByDate using HttpFacade, in FIRST_CACHE mode with
 * local caching, and hands only the inner DataBean to the caller's HttpCallback. Failures are
 * wrapped in ServerException before reaching onFail. The needRefresh flag is set by markStale and
 * cleared by any successful result that carries data.
 */
package com.dralerex.bodivis.android.module_trend.model;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.http.mode.CacheMode;
import com.dralerex.bodivis.android.lib_common.http.mode.CacheResult;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_trend.contract.DateTrendContract;

import java.util.Map;

public class DateTrendModelImpl extends DisposableBase implements DateTrendContract.Model {

    /**
     * Starts false, while DayTrendModelImpl starts its flag as true.
     */
    private boolean needRefresh;

    @Override
    public void getTrendByDate(Context context, Map<String, String> paramMap, final HttpManager.HttpCallback<DataBean> callback) {
        // 缓存KEY由用户id与记录日期组成
        HttpFacade.newGetRequest("evalua/getByDate")
                .headers(HttpManager2.getInstance().getCommonHeaders(context))
                .params(paramMap)
                .cacheKey((String) paramMap.get("recordDate"))
                .cacheKey((String) paramMap.get("id") + paramMap.get("recordDate"))
                .cacheMode(CacheMode.FIRST_CACHE)
                .localCache(true)
                .execute(new ResultCallbacks.ResultCallback<CacheResult<BaseBean<DataBean>>>() {

                    @Override
                    public void onSuccess(CacheResult<BaseBean<DataBean>> result) {
                        LogUtils2.info("request onSuccess!");
                        // A null result or null payload is dropped: neither onSuccess nor onFail
                        // is called, so the caller gets no answer for that response.
                        if (result != null && result.getCacheData() != null) {
                            needRefresh = false;
                            // isCache only decides which label goes into the debug log; both paths
                            // deliver the data in the same way.
                            if (result.isCache()) {
                                LogUtils2.debug("From Cache:\n" + result.getCacheData().toString());
                            } else {
                                LogUtils2.debug("From Remote:\n" + result.getCacheData().toString());
                            }
                            // Only the inner data is passed on and the BaseBean wrapper is
                            // discarded; a null getData value reaches the callback as null.
                            callback.onSuccess(result.getCacheData().getData());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // The error code and message are wrapped in ServerException so that
                        // callers receive the same onFail shape as the Rx-based models in this
                        // module.
                        callback.onFail(new ServerException(errorCode, errorMsg));
                        LogUtils2.error("request errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                    }
                });

    }

    /**
     * Sets the freshness flag back to true; the next successful response clears it again.
     */
    public void markStale() {
        this.needRefresh = true;
    }
}
