/*
 * Resets local user state on logout. clearCache empties the named preference files, the stored
 * primary id, the HTTP API cache and Glide's memory cache. logout also cancels pending requests,
 * deletes stored user rows through AppConfig and posts MainFinishEvent, then hands the calling
 * activity to AppManager.keepOnly.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.app.Activity;
import android.content.Context;

import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.MainFinishEvent;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

public class LogoutHelper {


    /**
     * 清空用户数据
     */
    public static void clearCache(Context context) {
        new PreferenceHelper(context, "units").clear();
        new PreferenceHelper(context, "ec_sp").clear();
        new PreferenceHelper(context, "userInfo").clear();
        UserManager.getInstance().setPrimaryId(null);
        new PreferenceHelper(context, "VisitorPattern").clear();
        new PreferenceHelper(context, "VisitorPattern").clear();
        new PreferenceHelper(context, "splashTime").clear();
        new PreferenceHelper(context, "needUpdate").clear();
        new PreferenceHelper(context, "bodivis").clear();
        new PreferenceHelper(context, "accountBind").clear();
        try {
            // A failure here is printed and ignored, so the image memory cache is still cleared.
            HttpFacade.clearApiCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlideApi.getRetriever(context).clearMemory();

    }

    public static void logout(Activity context){
        HttpFacade.cancelAllRequests();
        // Called without a try here, so an exception stops the remaining logout steps; clearCache
        // calls it again inside a try.
        HttpFacade.clearApiCache();
        AppConfig.clearData();
        clearCache(context);
        HttpManager2.getInstance().cancelAll();
        BusManager.getBus().post(new MainFinishEvent());
        AppManager.getInstance().keepOnly(context);
    }
}
