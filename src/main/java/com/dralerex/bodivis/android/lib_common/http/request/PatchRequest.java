/*
 * Fixes the method to PATCH and inherits everything else from BaseRequest.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A PATCH request; see BaseRequest.
 */
public class PatchRequest extends BaseRequest {

    public PatchRequest(String url) {
        super(url, "PATCH");
    }
}
