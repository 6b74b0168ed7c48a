/*
 * Generic holder for a server reply: T is the payload type. A missing status reads as 0, which
 * differs from the success value, and data is null until set.
 */
package com.dralerex.bodivis.android.lib_common.bean;

/** The server's answer envelope: status 1000 means success and data holds the result. */
public class BaseBean<T> {

    private int status;
    private String statusInfo;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
