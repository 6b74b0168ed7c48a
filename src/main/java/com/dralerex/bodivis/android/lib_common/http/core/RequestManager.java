/*
 * A process-wide registry from tag to the Disposable that cancels a request. BaseRequest adds each
 * request when it is sent and removes it after the request's callback has been posted.
 */
package com.dralerex.bodivis.android.lib_common.http.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.Disposable;

/**
 * The requests of HttpFacade that are under way, by tag, so that they can be cancelled.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final Map<Object, Disposable> requests = new ConcurrentHashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * A request added under the tag of one still under way cancels that one.
     */
    public void add(Object tag, Disposable disposable) {
        Disposable previous = requests.put(tag, disposable);
        // For example, a second request with tag "home" replaces and cancels the first, while
        // re-adding the same Disposable cancels nothing.
        if (previous != null && previous != disposable) {
            previous.dispose();
        }
    }

    /**
     * Forgets a finished request.
     */
    public void remove(Object tag, Disposable disposable) {
        // Removes the entry only if the tag still maps to this Disposable, so a finished older
        // request cannot drop its newer replacement.
        requests.remove(tag, disposable);
    }

    public void cancel(Object tag) {
        Disposable disposable = requests.remove(tag);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Cancels every request under way.
     */
    public void clear() {
        for (Object tag : requests.keySet()) {
            cancel(tag);
        }
    }
}
