/*
 * Builds Retrofit service proxies on newly created OkHttp clients. The clients attach a common
 * header set read from user preferences, the saved language, the package version, the time zone
 * and the region. The class also keeps RxJava Disposables by tag so requests can be cancelled.
 * createService pairs the headers with a FastJson converter, while createServiceWithHeaders merges
 * caller headers over them and uses Gson. Every service call builds its own OkHttpClient, so
 * services share no connection pool; the instance is a lazily created singleton that owns the tag
 * map.
 */
package com.dralerex.bodivis.android.lib_common.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.widget.RegionProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager2 {
    /**
     * Keys are request tags. ConcurrentHashMap lets cancelRequest remove entries while iterating
     * keySet without a ConcurrentModificationException, and it rejects a null tag or null
     * Disposable with a NullPointerException.
     */
    private ConcurrentHashMap<Object, Disposable> disposables = new ConcurrentHashMap<>();
    private static HttpManager2 instance;
    private static final int TIMEOUT_SECONDS = 20;
    /**
     * One RxJava2 adapter factory is shared by every Retrofit built here, so service methods can
     * return RxJava types.
     */
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    private HttpManager2(){

    }

    /**
     * synchronized keeps two threads from each creating an instance with its own tag map.
     */
    public static synchronized HttpManager2 getInstance(){
        if(null == instance){
            instance = new HttpManager2();
        }
        return instance;
    }


    /**
     * baseUrl goes straight to Retrofit.Builder, which rejects a URL whose path does not end in
     * '/'. The client and its header values are created on each call, so a userId or sessionToken
     * saved later reaches requests only through a newly created service.
     */
    public <T> T createService(final Class<T> service, String baseUrl, final Context context) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }


        //添加公共参数拦截器
        OkHttpClient okHttpClient = createClient(context);


        //构造service实例对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(new FastJsonConverterFactory())
                .addCallAdapterFactory(callAdapterFactory)
                .build();

        return retrofit.create(service);
    }

    /**
     * HeaderInterceptor is an application interceptor and runs before the network interceptors, so
     * Stetho sees the added headers. Only the connect timeout is set, to 20 seconds; read and
     * write timeouts keep OkHttp's defaults. retryOnConnectionFailure lets OkHttp retry a request
     * after certain connection failures.
     */
    @NonNull
    public OkHttpClient createClient(final Context context) {
        // The logging interceptor is a network interceptor that logs only request and response
        // lines, so header values added by the HeaderInterceptor are not written. Only HTTP/1.1 is
        // offered, so connections never negotiate HTTP/2.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(new HeaderInterceptor(getCommonHeaders(context)))
                .addNetworkInterceptor(new StethoInterceptor())
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(null, null, null))
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Host names are checked by OkHttp's own verifier against the
                        // certificate's names; this wrapper adds no rule of its own.
                        return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                    }
                })
                .build();
        return okHttpClient;
    }


    private static String buildUserAgent(Context context) {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }


        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 设置请求公共参数
     */
    @SuppressLint("MissingPermission")
    public Map<String, String> getCommonHeaders(Context context) {
        // A null context returns null instead of a map, and createClient then hands that null to
        // HeaderInterceptor. createServiceWithHeaders needs a non-null context because it calls
        // putAll on the result.
        if (context == null) {
            return null;
        }
        // A new map is built on every call. The language header is always put, even when the saved
        // language is null, since a HashMap accepts null values.
        Map<String, String> commonHeaders = new HashMap<>();

        PreferenceHelper preferenceHelper = new PreferenceHelper(context, "userInfo");


        // 0 is both the default and the skip value, so no userId header is sent until a non-zero
        // id is stored.
        int userId = preferenceHelper.getInt("userId", 0);
        if (userId != 0) {
            commonHeaders.put("userId", String.valueOf(userId));
        }

        long sessionToken = preferenceHelper.getLong("sessionToken");
        // Only positive tokens are sent; a stored 0 or a negative value leaves the header out.
        if (sessionToken > 0) {
            commonHeaders.put("sessionToken", String.valueOf(sessionToken));
        }

        //设置语言类型
        commonHeaders.put("language", LanguageManager.getInstance().getSavedLanguage(context));

        // One try block covers the package lookup, the time zone and the region. If getPackageInfo
        // throws, timeZone and region are skipped too and only the error is logged.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                // A null versionName is sent as the literal "not set", so the header is still
                // present.
                commonHeaders.put("appVersion", versionName == null ? "not set" : versionName);
            }

            TimeZone timeZone = TimeZone.getDefault();
            // Sends the default zone's ID, such as "Asia/Shanghai", not its offset.
            commonHeaders.put("timeZone", timeZone.getID());
            String regionId = RegionProvider.getInstance(context).getRegion();
            if (!TextUtils.isEmpty(regionId)) {
                commonHeaders.put("region", regionId);
            }
        } catch (Exception e) {
            LogUtils2.error("Error while collect package info", e);
        }
        // appType and deviceType sit outside the try, so they are present whenever the context is
        // non-null; deviceType is always "0".
        commonHeaders.put("appType",String.valueOf(AppConfig.getInstance().getAppType()));
        commonHeaders.put("deviceType", String.valueOf(0));
        return commonHeaders;
    }

    /**
     * Drops the tag from tracking without calling dispose, so the request itself keeps running.
     */
    public void removeRequest(Object tag) {
        if (disposables.isEmpty()) {
            return;
        }
        disposables.remove(tag);
    }

    /**
     * Works like removeRequest for every tag: the entries are forgotten, not disposed.
     */
    public void clearRequests() {
        if (disposables.isEmpty()) {
            return;
        }
        disposables.clear();
    }


    public static void printTimeZone(String[] args) {
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        System.out.println(tz);
    }

    private void validateHeader(String name, String value) {
        if (name == null) throw new NullPointerException("name == null");
        if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
        for (int i = 0, length = name.length(); i < length; i++) {
            char c = name.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                throw new IllegalArgumentException(Util.format(
                        "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
            }
        }

        if (value == null) throw new NullPointerException("value == null");
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                throw new IllegalArgumentException(Util.format(
                        "Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
            }
        }
    }

    /**
     * Caller headers are merged after the common ones, so a shared key such as "language" takes
     * the caller's value, and headers must not be null. The common map always holds language,
     * appType and deviceType, so createClientWithParams receives a non-empty map and always takes
     * its header-adding branch from here.
     */
    public <T> T createServiceWithHeaders(final Class<T> service, Map<String, String> headers, String baseUrl, final Context context){
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        Map<String,String> commonHeaders = getCommonHeaders(context);
        commonHeaders.putAll(headers);


        //添加公共参数拦截器
        OkHttpClient okHttpClient = createClientWithParams(context, commonHeaders);


        //构造service实例对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(service);
    }


    /**
     * Neither branch adds the Stetho interceptor that createClient installs; the timeout, retry,
     * socket factory and hostname check match createClient.
     */
    @NonNull
    public OkHttpClient createClientWithParams(final Context context,Map<String,String> params) {
        // An empty map gives a client with BODY-level logging and no header interceptor. A
        // non-empty map adds the entries as headers and logs only request and response lines, so
        // their values are not written. The map must not be null.
        if(params.isEmpty()){
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .sslSocketFactory(HttpsUtils.getSslSocketFactory(null, null, null))
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                        }
                    })
                    .build();
            return okHttpClient;
        }else{
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .addInterceptor(new HeaderInterceptor(params))
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .sslSocketFactory(HttpsUtils.getSslSocketFactory(null, null, null))
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                        }
                    })
                    .build();
            return okHttpClient;
        }
    }

    /**
     * A second put with the same tag replaces the earlier Disposable without disposing it.
     */
    public void addRequest(Object tag, Disposable disposable){
        disposables.put(tag, disposable);
    }

    /**
     * The tag and the keys must be Strings, because both are cast. Matching is by substring: tag
     * "login" disposes and removes both key "login" and key "loginRefresh". Entries whose
     * Disposable is already disposed are left in the map.
     */
    public void cancelRequest(Object tag){
        if (disposables.isEmpty()) {
            return;
        }
        for(Object key : disposables.keySet()){
            if(((String)key).contains((String)tag) && !disposables.get(key).isDisposed()){
                disposables.get(key).dispose();
                disposables.remove(key);
            }
        }

    }

    /**
     * Each key contains itself, so cancelRequest(key) disposes and removes at least that entry
     * when it is still active; already-disposed entries remain in the map.
     */
    public void cancelAll(){
        if (disposables.isEmpty()) {
            return;
        }
        for(Object key : disposables.keySet()){
           cancelRequest(key);
        }
    }

}
