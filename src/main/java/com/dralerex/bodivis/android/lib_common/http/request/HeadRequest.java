/*
 * Fixes the method to HEAD; everything else is inherited from BaseRequest.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A HEAD request; see BaseRequest.
 */
public class HeadRequest extends BaseRequest {

    public HeadRequest(String url) {
        super(url, "HEAD");
    }
}
