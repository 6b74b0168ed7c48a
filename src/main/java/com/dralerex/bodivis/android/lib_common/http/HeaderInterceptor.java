/*
 * OkHttp interceptor that adds a fixed set of headers, copied once at construction, to every
 * request before passing it on down the chain.
 */
package com.dralerex.bodivis.android.lib_common.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {


    private Map<String, String> headers = new HashMap<>();


    /**
     * Copies the map, so later changes to the caller's map do not reach this interceptor.
     */
    public HeaderInterceptor(Map<String, String> headers) {
        this.headers.clear();
        this.headers.putAll(headers);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // With no headers, the original request proceeds unchanged.
        if (headers.isEmpty()) {
            return chain.proceed(chain.request());
        }

        Request.Builder builder = chain.request().newBuilder();
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String k = it.next();
                // addHeader keeps any existing header of the same name instead of replacing it.
                builder.addHeader(k, headers.get(k)).build();
            }
        }
        return chain.proceed(builder.build());
    }
}
