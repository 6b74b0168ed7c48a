/*
 * Fixes the method to DELETE, so callers pass only the URL.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

/**
 * A DELETE request; see BaseRequest.
 */
public class DeleteRequest extends BaseRequest {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
