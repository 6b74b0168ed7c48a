/*
 * Resolves an ARouter postcard into an explicit Intent, through one shared instance, so the caller
 * can start it itself, for example for a result.
 */
package com.dralerex.bodivis.android.lib_common.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;

/**
 * Turns an ARouter postcard into the Intent it stands for, so that a screen can start it for a
 * result through its own launcher.
 */
public class RouterHelper {

    private static final RouterHelper INSTANCE = new RouterHelper();

    private RouterHelper() {
    }

    public static RouterHelper getInstance() {
        return INSTANCE;
    }

    public Intent buildIntent(Postcard postcard, Context context) {
        // Must run before getDestination is read, because completion is what fills in the
        // postcard's target class from ARouter's routes.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        // Zero means no flags were set on the postcard, so the Intent keeps its defaults.
        if (postcard.getFlags() != 0) {
            intent.setFlags(postcard.getFlags());
        }
        return intent;
    }
}
