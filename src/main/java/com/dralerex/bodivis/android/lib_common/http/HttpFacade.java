/*
 * Hands out a new request object for each HTTP method and holds process-wide shared objects:
 * OkHttp and Retrofit builders, a built OkHttpClient, an ApiCache builder and the application
 * context. init seeds the context and fresh builders on its first effective call. Otherwise each
 * getter creates its object on first use, taking the context from AppContextHolder. Cache calls
 * build an ApiCache from the shared builder, while cancellation and Disposable tracking are
 * forwarded to the RequestManager singleton.
 */
package com.dralerex.bodivis.android.lib_common.http;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.http.config.HttpGlobalConfig;
import com.dralerex.bodivis.android.lib_common.http.core.ApiCache;
import com.dralerex.bodivis.android.lib_common.http.core.RequestManager;
import com.dralerex.bodivis.android.lib_common.http.params.RequestParams;
import com.dralerex.bodivis.android.lib_common.http.request.BaseRequest;
import com.dralerex.bodivis.android.lib_common.http.request.CustomRequest;
import com.dralerex.bodivis.android.lib_common.http.request.DeleteRequest;
import com.dralerex.bodivis.android.lib_common.http.request.DownloadRequest;
import com.dralerex.bodivis.android.lib_common.http.request.GetRequest;
import com.dralerex.bodivis.android.lib_common.http.request.HeadRequest;
import com.dralerex.bodivis.android.lib_common.http.request.OptionsRequest;
import com.dralerex.bodivis.android.lib_common.http.request.PatchRequest;
import com.dralerex.bodivis.android.lib_common.http.request.PostRequest;
import com.dralerex.bodivis.android.lib_common.http.request.PutRequest;
import com.dralerex.bodivis.android.lib_common.http.request.UploadRequest;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HttpFacade {

    /**
     * Set either by init or by the first getContext call; once it is non-null, any later init call
     * does nothing.
     */
    private static Context appContext;
    private static Retrofit.Builder retrofitBuilder;
    private static OkHttpClient.Builder okHttpBuilder;

    private static ApiCache.Builder cacheBuilder;
    /**
     * Built from okHttpBuilder on the first getOkHttpClient call and reused after that, so builder
     * changes made after that call do not reach this client.
     */
    private static okhttp3.OkHttpClient okHttpClient;
    private static final HttpGlobalConfig config = HttpGlobalConfig.getInstance();

    public static HttpGlobalConfig getConfig() {
        return config;
    }

    /**
     * Unlike the method-specific factories, this takes no URL and returns a fresh CustomRequest.
     */
    public static <T> CustomRequest newRequest() {
        return new CustomRequest();
    }

    /**
     * Identify url must be a HTTP Get request
     *
     */
    public static GetRequest newGetRequest(String url) {
        return new GetRequest(url);
    }

    /**
     *
     * Identify url must be a HTTP POST request
     *
     */
    public static PostRequest newPostRequest(String url) {
        return new PostRequest(url);
    }

    /**
     * Identify url must be a HTTP PUT request
     *
     */
    public static PutRequest newPutRequest(String url) {
        return new PutRequest(url);
    }

    /**
     * Identify url must be a HTTP HEAD request
     *
     */
    public static HeadRequest newHeadRequest(String url) {
        return new HeadRequest(url);
    }

    /**
     * Identify url must be a HTTP DELETE request
     *
     */
    public static DeleteRequest newDeleteRequest(String url) {
        return new DeleteRequest(url);
    }

    /**
     *
     * Identify url must be a HTTP PATCH request
     */
    public static PatchRequest newPatchRequest(String url) {
        return new PatchRequest(url);
    }

    /**
     * Identify url must be a HTTP OPTIONS request
     *
     */
    public static OptionsRequest newOptionsRequest(String url) {
        return new OptionsRequest(url);
    }

    /**
     *  Download
     */
    public static DownloadRequest newDownloadRequest(String url) {
        return new DownloadRequest(url);
    }

    /**
     * Upload
     */
    public static UploadRequest newUploadRequest(String url) {
        return new UploadRequest(url);
    }

    /**
     * Replenish parameters to a request
     */
    public static UploadRequest newRequestWithParams(String action, RequestParams data) {
        // Builds an UploadRequest from an action string and a RequestParams set instead of from a
        // bare URL.
        return new UploadRequest(action, data);
    }

    public static ApiCache getCache() {
        // Calls build() on the shared builder every time, so settings applied through
        // getCacheBuilder() beforehand take effect; clearApiCache and removeCache both go through
        // here.
        ApiCache apiCache = getCacheBuilder().build();

        return apiCache;
    }


    public static ApiCache.Builder getCacheBuilder() {
        if (HttpFacade.cacheBuilder == null) {
            // Falls back to AppContextHolder's context when init has not supplied one.
            HttpFacade.cacheBuilder = new ApiCache.Builder(AppContextHolder.getContext());
        }
        return HttpFacade.cacheBuilder;
    }

    public static Context getContext() {
        if (HttpFacade.appContext == null) {
            HttpFacade.appContext = AppContextHolder.getContext();
        }
        return appContext;
    }

    public static okhttp3.OkHttpClient.Builder getOkHttpBuilder() {
        if (HttpFacade.okHttpBuilder == null) {
            HttpFacade.okHttpBuilder = new okhttp3.OkHttpClient.Builder();
        }
        return HttpFacade.okHttpBuilder;
    }

    public static okhttp3.OkHttpClient getOkHttpClient() {
        if (HttpFacade.okHttpClient == null) {
            HttpFacade.okHttpClient = getOkHttpBuilder().build();
        }
        return HttpFacade.okHttpClient;
    }

    public static retrofit2.Retrofit.Builder getRetrofitBuilder() {
        if (HttpFacade.retrofitBuilder == null) {
            HttpFacade.retrofitBuilder = new retrofit2.Retrofit.Builder();
        }
        return HttpFacade.retrofitBuilder;
    }

    /**
     * Acts only while no context is stored and the argument is non-null, so a second init does
     * nothing, and neither does an init after getContext has filled appContext. When it runs, it
     * replaces both builders and the cache builder, discarding anything set on builders obtained
     * earlier from the getters; an already built okHttpClient is kept.
     */
    public static void init(Context context) {
        if (HttpFacade.appContext == null && context != null) {
            // Only the application context is stored, so an Activity passed in is not held by this
            // static field.
            HttpFacade.appContext = context.getApplicationContext();
            HttpFacade.okHttpBuilder = new okhttp3.OkHttpClient.Builder();
            HttpFacade.retrofitBuilder = new retrofit2.Retrofit.Builder();
            ApiCache.Builder builder = new ApiCache.Builder(HttpFacade.appContext);
            HttpFacade.cacheBuilder = builder;
        }
    }

    public static void cancelAllRequests() {
        RequestManager.getInstance().clear();
    }

    public static Disposable clearApiCache() {
        // The returned Disposable comes from the cache's clear operation, which lets the caller
        // cancel it.
        return getCache().clear();
    }

    public static void addDisposable(Object key, Disposable d) {
        RequestManager.getInstance().add(key, d);
    }

    public static void cancelDisposable(Object key) {
        RequestManager.getInstance().cancel(key);
    }

    public static void removeCache(String url) {
        getCache().remove(url);
    }

    public static BaseRequest orDefault(BaseRequest request) {
        // A null request is replaced by a GET request with an empty URL, so callers always receive
        // a non-null request.
        if (request != null) {
            return request;
        }
        return new GetRequest("");
    }

}
