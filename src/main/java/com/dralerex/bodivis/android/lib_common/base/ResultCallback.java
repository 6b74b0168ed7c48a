/*
 * Generic callback reporting either a typed result or an integer code with a message.
 */
package com.dralerex.bodivis.android.lib_common.base;

/**
 * 结果回调
 *
 * @param <T>
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}
