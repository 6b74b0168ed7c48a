package com.twitter.sdk.android.core;

/** Stand-in of the Twitter kit (not served): what a successful call hands back. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
