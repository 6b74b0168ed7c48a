/*
 * Fixes the method to GET and leaves everything else to BaseRequest.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A GET request; see BaseRequest.
 */
public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url, "GET");
    }
}
