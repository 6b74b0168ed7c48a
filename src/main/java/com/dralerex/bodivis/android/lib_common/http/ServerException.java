/*
 * An unchecked exception carrying a numeric code and a message, which BaseRequest turns into
 * onFail with that same code.
 */
package com.dralerex.bodivis.android.lib_common.http;

/**
 * A failure the server reported (its status and statusInfo) or one the client gives a code of its
 * own (for example 9999 for an empty response).
 */
public class ServerException extends RuntimeException {

    private final int code;
    private final String msg;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
        // msg holds the same text as getMessage(), exposed through its own getter.
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
