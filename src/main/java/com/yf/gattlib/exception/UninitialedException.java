/*
 * Checked exception that carries only a message.
 */
package com.yf.gattlib.exception;

public class UninitialedException extends Exception {
    public UninitialedException(String message) {
        super(message);
    }
}
