/*
 * Checked exception that GattConfig.openFirmwareStream declares.
 */
package com.yf.gattlib.exception;

public class FirmwareSourceException extends Exception {
    public FirmwareSourceException(String message) {
        super(message);
    }
}
