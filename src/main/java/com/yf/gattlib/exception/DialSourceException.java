/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.yf.gattlib.exception;

public class DialSourceException extends Exception {
    public DialSourceException(String message) {
        super(message);
    }

    public DialSourceException(Throwable cause) {
        super(cause);
    }
}
