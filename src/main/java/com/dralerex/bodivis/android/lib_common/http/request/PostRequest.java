/*
 * Fixes the method to POST and inherits everything else from BaseRequest.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A POST request; see BaseRequest.
 */
public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
