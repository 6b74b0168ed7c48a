package com.twitter.sdk.android.core;

/**
 * Stand-in of the Twitter kit (not served; a sign-in service that can't be had here): the answer
 * to a sign-in, success with the session or failure.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
