/*
 * onSuccess and onCancel must be implemented. onFail and onError have defaults, so a failure is
 * dropped unless one of them is overridden.
 */
package com.dralerex.bodivis.android.lib_common.wxapi;

/**
 * What became of a share to WeChat. A failure is reported through onFail, which hands on to
 * onError unless a caller overrides it.
 */
public interface WXShareCallback {

    void onSuccess();

    void onCancel();

    default void onFail(String msg) {
        onError(msg);
    }

    default void onError(String msg) {
    }
}
