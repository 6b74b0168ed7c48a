/*
 * Fixes the method to PUT and inherits everything else from BaseRequest.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A PUT request; see BaseRequest.
 */
public class PutRequest extends BaseRequest {

    public PutRequest(String url) {
        super(url, "PUT");
    }
}
