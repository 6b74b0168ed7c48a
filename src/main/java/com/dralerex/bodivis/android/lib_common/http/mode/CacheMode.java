package com.dralerex.bodivis.android.lib_common.http.mode;

/**
 * How a request with a cache key uses the HTTP cache (HttpFacade.getCache()).
 */
public enum CacheMode {
    /**
     * The cached answer first when there is one, then the server's answer, which is then cached.
     */
    FIRST_CACHE
}
