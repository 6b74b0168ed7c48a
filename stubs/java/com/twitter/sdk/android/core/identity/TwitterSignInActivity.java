package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in of the Twitter kit's sign-in screen (Twitter is a sign-in service that can't be had
 * here): it answers at once, as a user who cancels, unless a test has set a signed-in user with
 * {@link #setSignedInUser}; then it answers with that user.
 */
public class TwitterSignInActivity extends Activity {
    static final String EXTRA_USER_ID = "twitter_user_id";
    static final String EXTRA_USER_NAME = "twitter_user_name";

    private static Long signedInUserId;
    private static String signedInUserName;

    /** Sets the user that sign-ins answer with; a null name signs out. */
    public static void setSignedInUser(long userId, String userName) {
        signedInUserId = userName == null ? null : userId;
        signedInUserName = userName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (signedInUserId == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, signedInUserId.longValue())
                    .putExtra(EXTRA_USER_NAME, signedInUserName));
        }
        finish();
    }
}
