/*
 * Lazily creates one shared Gson, rechecking for null inside a lock on Gson.class so simultaneous
 * first callers do not each build one.
 */
package com.dralerex.bodivis.android.lib_common.base;

import com.google.gson.Gson;

public class GsonHolder {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (Gson.class){
                if (gson==null){
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
