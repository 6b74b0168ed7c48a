package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in of the Twitter kit's sign-in button (not served; Twitter is a sign-in service that
 * can't be had here). A click starts {@link TwitterSignInActivity} for a result; the screen hands
 * the result back through {@link #onActivityResult}, which answers the callback.
 */
public class TwitterLoginButton extends Button {
    static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activity();
                if (activity != null) {
                    activity.startActivityForResult(new Intent(activity, TwitterSignInActivity.class), REQUEST_CODE);
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no callback set, a click still starts the sign-in screen here and its answer is
        // dropped; the Twitter kit's button throws an IllegalStateException on click instead.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(TwitterSignInActivity.EXTRA_USER_ID)) {
            callback.success(new Result<>(new TwitterSession(data.getLongExtra(TwitterSignInActivity.EXTRA_USER_ID, 0),
                    data.getStringExtra(TwitterSignInActivity.EXTRA_USER_NAME))));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
