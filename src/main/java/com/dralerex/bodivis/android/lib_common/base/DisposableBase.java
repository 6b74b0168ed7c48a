package com.dralerex.bodivis.android.lib_common.base;

import com.dralerex.bodivis.android.lib_common.http.HttpFacade;

public class DisposableBase implements Callback2 {

    protected boolean destroyed = false;
    protected io.reactivex.q0.b_2 compositeDisposable = new io.reactivex.q0.b_2();

    /**
     * Clears the HTTP cache, then marks the instance destroyed. destroyed is never reset.
     */
    @Override
    public void run() {
        HttpFacade.clearCache();
        destroyed = true;
        this.compositeDisposable.a();
    }

}
