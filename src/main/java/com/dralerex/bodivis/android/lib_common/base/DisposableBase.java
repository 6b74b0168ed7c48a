package com.dralerex.bodivis.android.lib_common.base;

import com.dralerex.bodivis.android.lib_common.http.HttpFacade;

import io.reactivex.disposables.CompositeDisposable;

public class DisposableBase implements Callback2 {

    protected boolean destroyed = false;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Cancels every HttpFacade request, then marks the instance destroyed. destroyed is never reset.
     */
    @Override
    public void release() {
        HttpFacade.cancelAllRequests();
        destroyed = true;
        this.compositeDisposable.clear();
    }

}
