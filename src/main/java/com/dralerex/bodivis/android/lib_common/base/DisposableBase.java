package com.dralerex.bodivis.android.lib_common.base;

import com.dralerex.bodivis.android.lib_common.http.HttpFacade;

import io.reactivex.disposables.CompositeDisposable;

public class DisposableBase implements Callback2 {

    protected boolean destroyed = false;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Clears the HTTP cache, then marks the instance destroyed. destroyed is never reset.
     */
    @Override
    public void release() {
        HttpFacade.clearCache();
        destroyed = true;
        this.compositeDisposable.clear();
    }

}
