package com.twitter.sdk.android.core;

/** Stand-in of the Twitter kit (not served): a failed or cancelled call. */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
