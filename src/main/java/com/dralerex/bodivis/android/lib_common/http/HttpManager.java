/*
 * Lazily created singleton behind a synchronized getter, which also defines the HttpCallback
 * success and failure interface.
 */
package com.dralerex.bodivis.android.lib_common.http;

public class HttpManager {
    public static HttpManager instance;

    private HttpManager() {

    }

    public synchronized static HttpManager getInstance() {
        if (null == instance) {
            instance = new HttpManager();
        }

        return instance;
    }

    /**
     * Reports either the result through onSuccess or the error through onFail.
     */
    public interface HttpCallback<T> {

        void onSuccess(T t);

        void onFail(Throwable t);
    }


}
