/*
 * A single eagerly created instance holds the settings, and its setters return it so calls can be
 * chained. BaseRequest reads the base URL and the common parameters each time it builds a request.
 */
package com.dralerex.bodivis.android.lib_common.http.config;

import com.dralerex.bodivis.android.lib_common.http.HttpFacade;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Settings shared by every request made through HttpFacade: the base URL and the common
 * parameters (user, session, language, app version...), which go out as headers of each request.
 */
public class HttpGlobalConfig {

    private static final HttpGlobalConfig INSTANCE = new HttpGlobalConfig();

    private String baseUrl;
    private Map<String, String> commonParams;

    private HttpGlobalConfig() {
    }

    public static HttpGlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the given common parameters only while none are set.
     */
    public HttpGlobalConfig orDefault(Map<String, String> commonParams) {
        // An empty map counts as set, so after an empty map is set orDefault changes nothing; only
        // null lets it take over.
        if (this.commonParams == null) {
            setCommonParams(commonParams);
        }
        return this;
    }

    /**
     * Replaces the common parameters, for example after a login brings a user id and session.
     */
    public HttpGlobalConfig setCommonParams(Map<String, String> commonParams) {
        // The map is copied, so later edits to the caller's map do not reach requests, and null
        // clears the parameters so that requests get no common headers.
        this.commonParams = commonParams == null ? null : new HashMap<>(commonParams);
        return this;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpGlobalConfig addInterceptor(Interceptor interceptor) {
        // Goes straight to HttpFacade's shared OkHttp builder and is not stored here.
        HttpFacade.getOkHttpBuilder().addInterceptor(interceptor);
        return this;
    }
}
