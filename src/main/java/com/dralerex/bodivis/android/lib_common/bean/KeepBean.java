/*
 * Carries one field, errorCode, which callers read back through the getter exactly as it was set.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** The Keep API's answer (parsed by Gson). */
public class KeepBean {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
