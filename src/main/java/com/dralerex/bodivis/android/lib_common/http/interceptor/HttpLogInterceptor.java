/*
 * Wraps OkHttp's HttpLoggingInterceptor and sends every line it produces to LogUtils2.debug under
 * the tag HttpFacade.
 */
package com.dralerex.bodivis.android.lib_common.http.interceptor;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes each request and response of HttpFacade's client to the app's log, in as much detail as
 * the level says.
 */
public class HttpLogInterceptor implements Interceptor {

    public enum Level {
        /**
         * Request and response lines, headers and bodies.
         */
        BODY
    }

    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            LogUtils2.debug("HttpFacade", message);
        }
    });

    public HttpLogInterceptor() {
        // The session token and user id headers are not written to the log.
        logging.redactHeader("sessionToken");
        logging.redactHeader("userId");
    }

    public HttpLogInterceptor setLevel(Level level) {
        // Maps by name, so each Level constant must share its name with a constant of
        // HttpLoggingInterceptor.Level; until setLevel is called, the wrapped interceptor stays at
        // NONE and logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The wrapped interceptor proceeds with the chain itself and returns its response.
        return logging.intercept(chain);
    }
}
