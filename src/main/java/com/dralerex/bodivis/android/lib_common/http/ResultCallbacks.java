/*
 * Serves only as a namespace for the callback classes, and its private constructor keeps it from
 * being instantiated.
 */
package com.dralerex.bodivis.android.lib_common.http;

/**
 * Callbacks of the requests made through HttpFacade. A request reports a failure through onFail;
 * unless a caller overrides it, onFail hands on to onFailure and onFailure to onError, so each
 * caller overrides the one name it uses.
 */
public class ResultCallbacks {

    private ResultCallbacks() {
    }

    /**
     * How the chain works: a caller that overrides only onError still gets every failure, because
     * onFail calls onFailure and onFailure calls onError. A caller that overrides onFailure
     * without calling super stops the chain before onError.
     */
    public abstract static class Callback2<T> {

        public abstract void onSuccess(T data);

        public void onFail(int code, String msg) {
            onFailure(code, msg);
        }

        public void onFailure(int code, String msg) {
            onError(code, msg);
        }

        public void onError(int code, String msg) {
        }
    }

    /**
     * A Callback2 whose callers override onSuccess and onError.
     */
    public abstract static class Callback<T> extends Callback2<T> {
    }

    /**
     * A Callback2 for a request that answers with a whole response, such as
     * CacheResult&lt;BaseBean&lt;DataBean&gt;&gt;.
     */
    public abstract static class ResultCallback<T> extends Callback2<T> {
    }
}
