package com.clj.fastble.exception;

/**
 * Stand-in for FastBle's exception (the library is not served): a code and a description of what
 * went wrong with a scan, a connection or a GATT operation.
 */
public class BleException {
    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * There is no getCode here; FastBle's BleException, an abstract class, has one.
     */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
