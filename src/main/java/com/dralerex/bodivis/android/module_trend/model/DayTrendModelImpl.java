/*
 * Fetches the day trend from evalua/getDayTrend using HttpFacade, in FIRST_CACHE mode with local
 * caching, and forwards the unwrapped DataBean or a ServerException to the caller's HttpCallback.
 * The cache key is the "id" parameter plus a fixed suffix, so each user id has one cached day
 * trend. The needRefresh flag starts true, is cleared by a successful non-empty result, and is set
 * again by markStale.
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
import com.dralerex.bodivis.android.module_trend.contract.DayTrendContract;

import java.util.Map;

public class DayTrendModelImpl extends DisposableBase implements DayTrendContract.Model {

    /**
     * Starts true, so the model counts as stale until its first successful response.
     */
    private boolean needRefresh = true;

    @Override
    public void getDayTrend(Context context, Map<String, String> paramMap, final HttpManager.HttpCallback<DataBean> callback) {
        HttpFacade
                .newGetRequest("evalua/getDayTrend")
                .headers(HttpManager2.getInstance().getCommonHeaders(context))
                .params(paramMap)
                .cacheKey((String) paramMap.get("id") + "getDayTrend")
                .cacheMode(CacheMode.FIRST_CACHE)
                .localCache(true)
                .execute(new ResultCallbacks.ResultCallback<CacheResult<BaseBean<DataBean>>>() {

                    @Override
                    public void onSuccess(CacheResult<BaseBean<DataBean>> result) {
                        LogUtils2.info("request onSuccess!");
                        // A null result or null payload produces no callback at all, neither
                        // success nor failure.
                        if (result != null && result.getCacheData() != null) {
                            needRefresh = false;
                            // The cache flag only selects the log label; data from the cache and
                            // data from the network are delivered identically.
                            if (result.isCache()) {
                                LogUtils2.debug("From Cache:\n" + result.getCacheData().toString());
                            } else {
                                LogUtils2.debug("From Remote:\n" + result.getCacheData().toString());
                            }
                            // The BaseBean wrapper is discarded and only getData is forwarded,
                            // which may be null.
                            callback.onSuccess(result.getCacheData().getData());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // The error is wrapped in ServerException so the failure type matches the
                        // other models in this module.
                        callback.onFail(new ServerException(errorCode, errorMsg));
                        LogUtils2.error("request errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                    }
                });
    }

    /**
     * Marks the model stale again; the next successful response resets the flag.
     */
    public void markStale() {
        this.needRefresh = true;
    }
}
