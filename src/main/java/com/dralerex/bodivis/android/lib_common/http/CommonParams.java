/*
 * Collects the headers sent with requests: the stored user id and session token from the
 * "userInfo" preferences, the saved language, the app version, the time zone, the region, and
 * fixed app and device types. A single instance, created when the class loads, serves every
 * caller.
 */
package com.dralerex.bodivis.android.lib_common.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.widget.RegionProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CommonParams {
    private static final CommonParams instance = new CommonParams();

    public static CommonParams getInstance() {
        return instance;
    }

    private CommonParams() {

    }

    public Map<String, String> getCommonParams(Context context) {

        // A null context yields null rather than an empty map.
        if (context == null) {
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        PreferenceHelper helper = new PreferenceHelper(context, "userInfo");

        // A user id of 0 counts as absent and is left out, and so is a session token that is not
        // positive.
        int userId = helper.getInt("userId", 0);
        if (userId != 0) {
            headers.put("userId", String.valueOf(userId));
        }

        long sessionToken = helper.getLong("sessionToken");
        if (sessionToken > 0L) {
            headers.put("sessionToken", String.valueOf(sessionToken));
        }

        headers.put("language", LanguageManager.getInstance().getSavedLanguage(context));

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                // A null versionName is sent as the text "not set".
                headers.put("appVersion", (null == info.versionName) ? "not set" : info.versionName);
            }

            // Time zone and region sit in the same try block as the package lookup, so an
            // exception there skips them too; the fixed entries below are still added.
            headers.put("timeZone", TimeZone.getDefault().getID());

            String region = RegionProvider.forContext(context).getRegion();
            if (!TextUtils.isEmpty(region)) {
                headers.put("region", region);
            }
        } catch (Exception e) {
            LogUtils2.logError("Error while collect package info", e);
        }


        // appType and deviceType are always "0". For example, a logged-out user gets only
        // language, appVersion, timeZone, region if it is set, appType and deviceType.
        headers.put("appType", "0");
        headers.put("deviceType", String.valueOf(0));
        return headers;
    }

}
