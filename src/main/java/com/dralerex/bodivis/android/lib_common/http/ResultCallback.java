/*
 * Callback with three no-op hooks, so a subclass overrides only the ones it needs.
 */
package com.dralerex.bodivis.android.lib_common.http;

public class ResultCallback<T> {
    public void onResult(T result) {
    }

    public void onMessage(String message) {
    }

    public void onError(int errorCode, String resultMessage) {
    }
}
