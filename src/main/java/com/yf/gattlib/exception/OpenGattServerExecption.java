/*
 * Checked exception that carries only a message.
 */
package com.yf.gattlib.exception;

public class OpenGattServerExecption extends Exception {
    public OpenGattServerExecption(String message) {
        super(message);
    }
}
