/*
 * Checked exception that carries only a message.
 */
package com.yf.gattlib.exception;

public class DeviceControlException extends Exception {
    public DeviceControlException(String message) {
        super(message);
    }
}
