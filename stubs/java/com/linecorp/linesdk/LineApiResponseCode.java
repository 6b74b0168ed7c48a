package com.linecorp.linesdk;

/** Stand-in of the LINE SDK (not served): how a sign-in ended. */
public enum LineApiResponseCode {
    /**
     * The LINE SDK has more codes than these three, such as NETWORK_ERROR and SERVER_ERROR.
     */
    SUCCESS, CANCEL, INTERNAL_ERROR
}
