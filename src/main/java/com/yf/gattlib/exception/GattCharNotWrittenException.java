/*
 * Checked exception that carries only a message.
 */
package com.yf.gattlib.exception;

public class GattCharNotWrittenException extends Exception {
    public GattCharNotWrittenException(String message) {
        super(message);
    }
}
