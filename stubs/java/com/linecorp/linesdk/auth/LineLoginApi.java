package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in of the LINE SDK's sign-in calls (not served; LINE is a sign-in service that can't be
 * had here): the intent opens {@link LineSignInActivity}, and its answer is read back here.
 */
public class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        // channelId and params are ignored here; the LINE SDK uses them to open the LINE app or a
        // browser sign-in for that channel.
        return new Intent(context, LineSignInActivity.class);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError("Callback intent is null"));
        }
        if (intent.getBooleanExtra(LineSignInActivity.EXTRA_CANCELLED, false)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("Cancelled by the user"));
        }
        String userId = intent.getStringExtra(LineSignInActivity.EXTRA_USER_ID);
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError("No sign-in answer in the intent"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(userId, intent.getStringExtra(LineSignInActivity.EXTRA_DISPLAY_NAME)), null);
    }
}
