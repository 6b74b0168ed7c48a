/*
 * An immutable pair that BaseRequest builds for callbacks typed CacheResult, with isCache true for
 * the copy read from ApiCache and false for the fresh server answer.
 */
package com.dralerex.bodivis.android.lib_common.http.mode;

/**
 * The answer of a cached request, and whether it came from the cache or from the server.
 */
public class CacheResult<T> {

    private final boolean isCache;
    private final T cacheData;

    public CacheResult(boolean isCache, T cacheData) {
        this.isCache = isCache;
        this.cacheData = cacheData;
    }

    public boolean isCache() {
        return isCache;
    }

    public T getCacheData() {
        return cacheData;
    }
}
