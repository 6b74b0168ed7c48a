package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in of the LINE SDK's sign-in screen (LINE is a sign-in service that can't be had here):
 * it answers at once, as a user who cancels, unless a test has set a signed-in user with
 * {@link #setSignedInUser}; then it answers with that user.
 */
public class LineSignInActivity extends Activity {
    static final String EXTRA_USER_ID = "line_user_id";
    static final String EXTRA_DISPLAY_NAME = "line_display_name";
    static final String EXTRA_CANCELLED = "line_cancelled";

    private static String signedInUserId;
    private static String signedInDisplayName;

    /** Sets the user that sign-ins answer with; a null id signs out. */
    public static void setSignedInUser(String userId, String displayName) {
        signedInUserId = userId;
        signedInDisplayName = displayName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (signedInUserId == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_CANCELLED, true));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, signedInUserId)
                    .putExtra(EXTRA_DISPLAY_NAME, signedInDisplayName));
        }
        finish();
    }
}
