/*
 * Checked exception built from a message or a wrapped cause; transaction handlers such as
 * onGetValue declare it.
 */
package com.yf.gattlib.exception;

public class DeviceTransactionException extends Exception {
    public DeviceTransactionException(String message) {
        super(message);
    }

    public DeviceTransactionException(Throwable cause) {
        super(cause);
    }
}
