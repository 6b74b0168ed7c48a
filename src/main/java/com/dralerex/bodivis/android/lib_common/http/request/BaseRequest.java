/*
 * Sends one HTTP call through OkHttp and hands the parsed answer to a ResultCallbacks.Callback2 on
 * the main thread. The chained setters only fill fields, and execute reads them. It first takes
 * the target type from the callback's generic superclass and may deliver a cached body. It then
 * builds the Request (buildRequest, body), registers a cancelling Disposable with RequestManager
 * under the tag or the Call, and enqueues the call. Success goes through deliver and failure
 * through fail; both post to the main Looper and check the Disposable there, so a cancel made
 * after the answer arrived still keeps the callback from running.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

import android.os.Handler;
import android.os.Looper;

import com.dralerex.bodivis.android.lib_common.base.GsonHolder;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.http.core.RequestManager;
import com.dralerex.bodivis.android.lib_common.http.mode.CacheMode;
import com.dralerex.bodivis.android.lib_common.http.mode.CacheResult;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request made through HttpFacade, set up in a chain (headers, params, json, tag, cache)
 * and sent with execute. The answer is parsed (Gson) into the type the callback is declared with
 * and handed to it on the main thread; a CacheResult&lt;X&gt; callback gets X with where it came
 * from. A cancelled request (its tag, or HttpFacade.cancelAllRequests) calls nothing back.
 */
public class BaseRequest {

    /**
     * The charset in the media type makes OkHttp encode the JSON string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Either a path that is appended to the base URL, or a full URL used as is when it starts with
     * "http" (see buildRequest).
     */
    protected final String url;
    /**
     * Passed unchanged to Request.Builder.method; only POST, PUT and PATCH get a body.
     */
    protected final String method;
    /**
     * When non-null, it replaces the configured base URL for this request only.
     */
    protected String baseUrl;
    /**
     * Insertion order is kept, so headers and params are applied in the order they were added;
     * putting the same key again replaces the value but keeps its first position.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * When non-null, it becomes the body and the params move to the query string (see
     * buildRequest).
     */
    protected String json;
    /**
     * When null, the Call object itself is the key under which RequestManager holds this request.
     */
    protected Object tag;
    /**
     * The cache is used only when all three agree: localCache is true, cacheMode is FIRST_CACHE
     * and cacheKey is non-null (see execute); any other mode neither reads nor writes it.
     */
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected boolean localCache;

    protected BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Merges into what is already set, and a later entry wins for the same name; a null map is
     * ignored; returns this for chaining.
     */
    public BaseRequest headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /**
     * Null values are accepted here; body() skips them for forms, but the query-string loop in
     * buildRequest does not filter them.
     */
    public BaseRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * A JSON body; the params then go into the query string.
     */
    public BaseRequest json(String json) {
        this.json = json;
        return this;
    }

    public BaseRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * The key HttpFacade.cancelDisposable cancels this request by.
     */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public BaseRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * Turns the cache on for this request (with its cacheKey and cacheMode).
     */
    public BaseRequest localCache(boolean localCache) {
        this.localCache = localCache;
        return this;
    }

    /**
     * Only an alias: execute itself is asynchronous and returns before any callback runs.
     */
    public <T> void enqueue(ResultCallbacks.Callback2<T> callback) {
        execute(callback);
    }

    public <T> void execute(final ResultCallbacks.Callback2<T> callback) {
        // An anonymous subclass such as new Callback2<UserBean>() {…} yields UserBean; a callback
        // with no parameterized superclass yields Object.class, and Gson then builds generic maps
        // and lists.
        Type type = resultType(callback);
        // Example: Callback2<CacheResult<UserBean>> gives wrapped true and dataType UserBean,
        // while Callback2<UserBean> gives wrapped false and the same dataType.
        final boolean wrapped = type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType() == CacheResult.class;
        final Type dataType = wrapped ? ((ParameterizedType) type).getActualTypeArguments()[0] : type;
        final boolean cached = localCache && cacheMode == CacheMode.FIRST_CACHE && cacheKey != null;
        // Every onSuccess and onFail is posted through this handler, so callbacks can touch views.
        final Handler main = new Handler(Looper.getMainLooper());

        if (cached) {
            // A hit is delivered at once and the network call still goes ahead, so the callback
            // can get onSuccess twice: first the cached data (fromCache true), then the fresh data
            // (fromCache false). No Disposable exists yet, so null is passed.
            String hit = HttpFacade.getCache().get(cacheKey);
            if (hit != null) {
                try {
                    deliver(main, null, callback, result(wrapped, true, parse(hit, dataType)));
                } catch (RuntimeException e) {
                    // A cached body that no longer parses is dropped and the request goes on as if
                    // nothing was cached.
                    HttpFacade.getCache().remove(cacheKey);
                }
            }
        }

        // buildRequest runs now, on the caller's thread; a malformed URL throws from HttpUrl.get
        // straight out of execute.
        final Call call = HttpFacade.getOkHttpClient().newCall(buildRequest());
        // A tag lets the caller cancel by that tag; without one, each request is registered under
        // its own Call.
        final Object key = tag != null ? tag : call;
        // Disposing cancels the Call. OkHttp then reports onFailure, and fail sees isDisposed, so
        // nothing is called back.
        final Disposable disposable = Disposables.fromAction(new Action() {
            @Override
            public void run() {
                call.cancel();
            }
        });
        RequestManager.getInstance().add(key, disposable);
        // Posted after the callback's runnable on the same Looper, so the registration is removed
        // only after delivery has run.
        final Runnable release = new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().remove(key, disposable);
            }
        };
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts report code -1 with the exception's message, which
                // may be null.
                fail(main, disposable, callback, -1, e.getMessage());
                main.post(release);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read once, before the status check; an IOException while reading
                    // falls to the catch below as -1.
                    String body = response.body() == null ? "" : response.body().string();
                    // Statuses outside 200–299 report the HTTP code and reason phrase; the return
                    // still runs finally, which closes the response and releases the registration.
                    if (!response.isSuccessful()) {
                        fail(main, disposable, callback, response.code(), response.message());
                        return;
                    }
                    // A JsonSyntaxException from Gson lands in the general catch and reports -1.
                    Object data = parse(body, dataType);
                    // A status other than 1000 is the server's refusal, as ResponseTransformer reads it.
                    if (data instanceof BaseBean && ((BaseBean<?>) data).getStatus() != 1000) {
                        throw new ServerException(((BaseBean<?>) data).getStatus(), ((BaseBean<?>) data).getStatusInfo());
                    }
                    // Only an accepted body is stored, as raw text rather than the parsed object;
                    // since this comes after the status check, a refused answer never overwrites
                    // the cache.
                    if (cached) {
                        HttpFacade.getCache().put(cacheKey, body);
                    }
                    deliver(main, disposable, callback, result(wrapped, false, data));
                } catch (ServerException e) {
                    fail(main, disposable, callback, e.getCode(), e.getMsg());
                } catch (Exception e) {
                    fail(main, disposable, callback, -1, e.getMessage());
                } finally {
                    response.close();
                    main.post(release);
                }
            }
        });
    }

    /**
     * Turns the answer's text into the callback's type. Subclasses for the app's API unwrap its
     * envelope first.
     */
    protected Object parse(String body, Type type) {
        // String callbacks (and CacheResult<String>, since dataType is unwrapped) get the raw text
        // without Gson.
        if (type == String.class) {
            return body;
        }
        return GsonHolder.getGson().fromJson(body, type);
    }

    protected Request buildRequest() {
        // No separator is inserted, so the base must end in "/": a base B and url "user/login"
        // give B + "user/login".
        String base = baseUrl != null ? baseUrl : HttpFacade.getConfig().getBaseUrl();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url.startsWith("http") ? url : base + url).newBuilder();
        RequestBody body = null;
        // Other methods, such as GET or DELETE, are sent with a null body.
        if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
            body = body();
        }
        // Params go to the query string when there is no body or when the body is JSON. Example: a
        // POST with json set and params {id=1} sends ?id=1 plus the JSON body, while a POST
        // without json sends id=1 as a form.
        if (body == null || json != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body);
        // The configured common params are sent as headers, not as query or form fields, and null
        // values are skipped.
        Map<String, String> common = HttpFacade.getConfig().getCommonParams();
        if (common != null) {
            for (Map.Entry<String, String> header : common.entrySet()) {
                if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
            }
        }
        // These are applied after the common ones, and builder.header replaces rather than adds,
        // so a request's own header overrides a common header of the same name.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /**
     * The body of a POST, PUT or PATCH: the JSON if one is set, else the params as a form.
     */
    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        // With no params this is an empty form, which still gives POST a non-null body as OkHttp
        // requires.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) form.add(param.getKey(), param.getValue());
        }
        return form.build();
    }

    private static Object result(boolean wrapped, boolean fromCache, Object data) {
        return wrapped ? new CacheResult<>(fromCache, data) : data;
    }

    /**
     * The type argument the callback's class gives Callback2 (or its subclasses).
     */
    private static Type resultType(Object callback) {
        // Walks up from the callback's class and takes the first argument of the first
        // parameterized superclass found, whatever class that is; interfaces are not looked at.
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    /**
     * Because of erasure the cast is not checked here, so a wrong type shows up only as a
     * ClassCastException inside the callback; a null Disposable (the cache path) skips the cancel
     * check.
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(Handler main, final Disposable disposable, final ResultCallbacks.Callback2<T> callback, final Object data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (disposable == null || !disposable.isDisposed()) {
                    callback.onSuccess((T) data);
                }
            }
        });
    }

    /**
     * Unlike deliver, this expects a non-null Disposable; it is only called from the network path,
     * where one always exists.
     */
    private static void fail(Handler main, final Disposable disposable, final ResultCallbacks.Callback2<?> callback, final int code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!disposable.isDisposed()) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
